/*
 * Holds a sign-in status snapshot: today's coins, streak length, a sign-in flag, accumulated
 * points and the next day's amount. All are plain fields with getters and setters and no derived
 * logic.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

public class QiandaoBean extends BaseDataBean {


    /**
     * goldCoin : 5..当日金币
     * seriesDay : 2..连续签到天数
     * isSignIn : 1..是否签到
     * integral : 7.8..累计积分
     * tomorrowIntegral : 16.3..明日金币
     * signInNum : 5..累计签到天数
     */

    private double goldCoin;
    /**
     * seriesDay and signInNum are independent ints; nothing here keeps the streak at or below the
     * total, so both come straight from whatever set them.
     */
    private int seriesDay;
    /**
     * isSignIn is an int flag, 0 by default, rather than a boolean.
     */
    private int isSignIn;
    private double integral;
    private double tomorrowIntegral;
    private int signInNum;

    public double getGoldCoin() {
        return goldCoin;
    }

    public void setGoldCoin(double goldCoin) {
        this.goldCoin = goldCoin;
    }

    public int getSeriesDay() {
        return seriesDay;
    }

    public void setSeriesDay(int seriesDay) {
        this.seriesDay = seriesDay;
    }

    public int getIsSignIn() {
        return isSignIn;
    }

    public void setIsSignIn(int isSignIn) {
        this.isSignIn = isSignIn;
    }

    public double getIntegral() {
        return integral;
    }

    public void setIntegral(double integral) {
        this.integral = integral;
    }

    public double getTomorrowIntegral() {
        return tomorrowIntegral;
    }

    public void setTomorrowIntegral(double tomorrowIntegral) {
        this.tomorrowIntegral = tomorrowIntegral;
    }

    public int getSignInNum() {
        return signInNum;
    }

    public void setSignInNum(int signInNum) {
        this.signInNum = signInNum;
    }
}
