/*
 * Holds one question-and-answer item for display: question text, asking student, answering
 * teacher, a link, an answer time, a play flag and an int type, with getter and setter pairs and a
 * toString that lists every field.
 */
package com.dalvetor.weishangkeyuanshenqi.tabFragment.Bean;

public class QABean {

    /**
     * 问题
     */
    private String question;

    /**
     * 提问的学生
     */
    private String studentName;

    /**
     * 回答的老师
     */
    private String teacherName;

    /**
     * 视图url
     */
    private String link;

    /**
     * 回答时间
     */
    private String time;

    /**
     * 是否点击播后的语音
     */
    private boolean isPlay;

    /**
     * 语音问题的类型，1：为提问，2：为回答
     */
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int aType) {
        this.type = aType;
    }

    /**
     * Accessors use the JavaBean boolean form isPlay() and setPlay(). Property-based mappers
     * therefore name this property play, while field-based ones use the field name isPlay.
     */
    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean aPlay) {
        isPlay = aPlay;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String aStudentName) {
        this.studentName = aStudentName;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String aTeacherName) {
        this.teacherName = aTeacherName;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String aLink) {
        this.link = aLink;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String aTime) {
        this.time = aTime;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String aQuestion) {
        this.question = aQuestion;
    }

    /**
     * Each String field is wrapped in single quotes and a null prints as the word null, so a fresh
     * bean gives QABean{question='null', ..., isPlay=false, type=0}.
     */
    @Override
    public String toString() {
        return "QABean{" +
                "question='" + question + '\'' +
                ", studentName='" + studentName + '\'' +
                ", teacherName='" + teacherName + '\'' +
                ", link='" + link + '\'' +
                ", time='" + time + '\'' +
                ", isPlay=" + isPlay +
                ", type=" + type +
                '}';
    }
}
