package com.dalvetor.weishangkeyuanshenqi.WeiShangTrain;

/**
 * The adapter of a voice course's question list. The voice course screen only declares a field of
 * this type and never creates or uses one, so it has no members.
 */
public class WSTrainAdapter {
}
