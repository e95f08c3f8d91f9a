/*
 * Stores one member match as three text fields with getters and setters and no other logic, and is
 * Serializable so it can be passed whole between screens.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;

/**
 * One member found by search/member (an entry of the reply's items): id, display name and avatar
 * file name (made into a URL by ValueUtil.getQiniuUrlByFileName).
 */
public class SearchedMemberBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Text id; compare with equals rather than ==.
     */
    private String memberId;

    private String memberName;

    private String memberAvatar;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberName() {
        return memberName;
    }

    public void setMemberName(String memberName) {
        this.memberName = memberName;
    }

    public String getMemberAvatar() {
        return memberAvatar;
    }

    public void setMemberAvatar(String memberAvatar) {
        this.memberAvatar = memberAvatar;
    }
}
