/*
 * Reply wrapper for nearby members. BaseResponse supplies the status, NearMemberListData adds
 * PagerData's paging and the page's entries, and each NearMemberBean formats its own distance for
 * display.
 */
package com.quavovo.latin100.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

/**
 * One page of the members near the current one (user/near).
 */
public class NearMemberListResponse extends BaseResponse {

    private NearMemberListData data;

    public NearMemberListData getData() {
        return data;
    }

    public void setData(NearMemberListData data) {
        this.data = data;
    }

    /**
     * Paging fields come from PagerData.
     */
    public static class NearMemberListData extends PagerData {

        private List<NearMemberBean> items;

        public List<NearMemberBean> getItems() {
            return items;
        }

        public void setItems(List<NearMemberBean> items) {
            this.items = items;
        }

        /**
         * One member nearby: id, display name, avatar file name and distance in metres.
         */
        public static class NearMemberBean implements Serializable {

            private static final long serialVersionUID = 1L;

            /**
             * Member key as text.
             */
            private String memberId;

            private String memberName;

            private String memberAvatar;

            /**
             * Distance from the current member, in metres.
             */
            private double distance;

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

            public double getDistance() {
                return distance;
            }

            public void setDistance(double distance) {
                this.distance = distance;
            }

            /**
             * distance as shown in the list: "850m" under one kilometre, else "1.2km".
             */
            public String getDistanceString() {
                // The test uses the raw value before rounding, so 999.6 takes the metre branch and
                // prints "1000m". Exactly 1000 takes the kilometre branch and prints "1.0km".
                if (distance < 1000) {
                    // Math.round gives a whole number, so 849.5 shows as "850m" and 12.3 as "12m".
                    return Math.round(distance) + "m";
                }
                // Locale.US keeps the decimal mark a dot whatever the device locale. %.1f rounds
                // to one decimal place, so 1234 becomes "1.2km" and 15800 becomes "15.8km".
                return String.format(Locale.US, "%.1fkm", distance / 1000);
            }
        }
    }
}
