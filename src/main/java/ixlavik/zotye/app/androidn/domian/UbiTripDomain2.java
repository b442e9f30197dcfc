/*
 * Holds a trip summary and a list of per-trip entries, each entry a nested TripItemBean with its
 * own text fields. The outer object and each item have same-named fields such as mileage, sumTime,
 * level and economicScore, but they are set separately, so nothing here keeps the outer totals in
 * step with the items. The list is stored and returned by reference, and both classes implement
 * Serializable, so the whole graph serializes when the list implementation itself is serializable.
 * All String fields stay null until set.
 */
package ixlavik.zotye.app.androidn.domian;

import java.io.Serializable;
import java.util.List;

/**
 *  车联网    行程分析－我的行程
 */

public class UbiTripDomain2 implements Serializable{

    /**
     * idlingOfEngine and idlingTime are two independent text fields; setting one does not affect
     * the other.
     */
    private String idlingOfEngine;
    private String idlingTime;
    private String mileage;
    private String level;
    private String sumTime;

    /**
     * Text, so comparing scores numerically needs parsing first; e.g. "85" is less than "9" as a
     * string.
     */
    private String  economicScore;

    /**
     * Null until setTripItem is called, so code that loops over it must handle null as well as an
     * empty list.
     */
    private List<TripItemBean> tripItem;

    /**
     * Outer sumTime is not recomputed from the items; it is only what was last set.
     */
    public String getSumTime() {
        return sumTime;
    }

    public void setSumTime(String sumTime) {
        this.sumTime = sumTime;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getEconomicScore() {
        return economicScore;
    }

    public void setEconomicScore(String economicScore) {
        this.economicScore = economicScore;
    }

    public String getIdlingOfEngine() {
        return idlingOfEngine;
    }

    public void setIdlingOfEngine(String idlingOfEngine) {
        this.idlingOfEngine = idlingOfEngine;
    }

    public String getIdlingTime() {
        return idlingTime;
    }

    public void setIdlingTime(String idlingTime) {
        this.idlingTime = idlingTime;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    /**
     * Returns the same list object that was set, so changes made through it change this object's
     * contents too.
     */
    public List<TripItemBean> getTripItem() {
        return tripItem;
    }

    /**
     * Keeps the caller's list without copying; later edits by the caller show through here, and
     * null is accepted.
     */
    public void setTripItem(List<TripItemBean> tripItem) {
        this.tripItem = tripItem;
    }

    /**
     * Static nested, so an item can be created without an outer instance, e.g. new
     * UbiTripDomain2.TripItemBean(). It implements Serializable itself, which the outer object
     * needs when it serializes its list of items.
     */
    public static class TripItemBean implements Serializable{

        private String mileage;
        private String sumTime;
        private String level;
        private String avgSpeed;
        private String eco;
        private String endLocat;
        private String tripEndRoadName;
        /**
         * startTime and endTime are plain text; nothing orders them or derives sumTime from their
         * difference.
         */
        private String startTime;
        /**
         * safe and eco are text fields with no link to economicScore or level.
         */
        private String safe;
        private String endTime;
        private String economicScore;
        private String tips;
        private String totalFuel;
        /**
         * startLocat and endLocat are kept apart from tripStartRoadName and tripEndRoadName, and
         * nothing keeps a location and its road name consistent.
         */
        private String startLocat;
        private String maxSpeed;
        private String tripStartRoadName;
        private String premiumTrip;
        /**
         * No equals or hashCode is defined, so two items with the same journeyId are still
         * distinct objects in lists and sets.
         */
        private String journeyId;
        private String idlingOfEngine;

        /**
         * Accessors in this class read or replace one field each, with no checks; order of calls
         * does not matter.
         */
        public String getPremiumTrip() {
            return premiumTrip;
        }

        public void setPremiumTrip(String premiumTrip) {
            this.premiumTrip = premiumTrip;
        }

        public String getSumTime() {
            return sumTime;
        }

        public void setSumTime(String sumTime) {
            this.sumTime = sumTime;
        }

        public String getTripStartRoadName() {
            return tripStartRoadName;
        }

        public void setTripStartRoadName(String tripStartRoadName) {
            this.tripStartRoadName = tripStartRoadName;
        }

        public String getLevel() {
            return level;
        }

        public void setLevel(String level) {
            this.level = level;
        }

        public String getTotalFuel() {
            return totalFuel;
        }

        public void setTotalFuel(String totalFuel) {
            this.totalFuel = totalFuel;
        }

        public String getMaxSpeed() {
            return maxSpeed;
        }

        public void setMaxSpeed(String maxSpeed) {
            this.maxSpeed = maxSpeed;
        }

        public String getJourneyId() {
            return journeyId;
        }

        public void setJourneyId(String journeyId) {
            this.journeyId = journeyId;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getAvgSpeed() {
            return avgSpeed;
        }

        public void setAvgSpeed(String avgSpeed) {
            this.avgSpeed = avgSpeed;
        }

        public String getEco() {
            return eco;
        }

        public void setEco(String eco) {
            this.eco = eco;
        }

        public String getEndLocat() {
            return endLocat;
        }

        public void setEndLocat(String endLocat) {
            this.endLocat = endLocat;
        }

        public String getTripEndRoadName() {
            return tripEndRoadName;
        }

        public void setTripEndRoadName(String tripEndRoadName) {
            this.tripEndRoadName = tripEndRoadName;
        }

        public String getSafe() {
            return safe;
        }

        public void setSafe(String safe) {
            this.safe = safe;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEconomicScore() {
            return economicScore;
        }

        public void setEconomicScore(String economicScore) {
            this.economicScore = economicScore;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getIdlingOfEngine() {
            return idlingOfEngine;
        }

        public void setIdlingOfEngine(String idlingOfEngine) {
            this.idlingOfEngine = idlingOfEngine;
        }

        public String getStartLocat() {
            return startLocat;
        }

        public void setStartLocat(String startLocat) {
            this.startLocat = startLocat;
        }

        /**
         * Item mileage is independent of the outer mileage field; summing items is up to the
         * caller.
         */
        public String getMileage() {
            return mileage;
        }

        /**
         * Last setter of the item; like the rest it accepts null and simply overwrites.
         */
        public void setMileage(String mileage) {
            this.mileage = mileage;
        }


    }
}
