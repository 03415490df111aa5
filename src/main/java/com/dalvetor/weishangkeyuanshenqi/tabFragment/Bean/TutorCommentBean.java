package com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean;

/**
 * A comment on a tutor's product. ProductListBean only holds a list of these, which nothing fills
 * or reads, so it has no fields.
 */
public class TutorCommentBean {
}
