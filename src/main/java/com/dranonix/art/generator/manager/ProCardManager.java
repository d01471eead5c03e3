/*
 * Keeps generation card state in the ProCardManager preference store: daily, VIP and extra counts
 * with their sum, the account id or a local UUID in its place, a token with its creation time, and
 * a server time pair. updateCardInfo writes the counts that hasRemainingCards later reads. Both
 * choose VIP or daily figures through BillingManager2.canUseFeatures. Every getter goes through
 * getPrefs on each call, so it reflects the latest setter.
 */
package com.dranonix.art.generator.manager;

import android.text.TextUtils;

import com.dranonix.art.generator.bean.procard.ProCardInfo;
import com.dranonix.art.generator.billing.BillingManager2;
import com.dranonix.art.generator.http.MtResponse;
import com.dranonix.art.generator.utils.prefs.SpManager;
import com.dranonix.art.generator.utils.prefs.SpStore;

import java.util.UUID;

public class ProCardManager {

    private static class ProCardHolder {
        private static final ProCardManager instance = new ProCardManager();
    }

    private SpStore getPrefs() {
        return SpManager.getInstance().getSpByName("ProCardManager") ;
    }

    public static ProCardManager getInstance() {
        return ProCardHolder.instance;
    }

    ProCardManager() {}



    //同步服务器时间
    public static void syncServerTime(String response, MtResponse mtResponse) {
        // Only a successful response is parsed. A non-numeric body throws NumberFormatException,
        // which is caught, and nothing is stored. Both values are written together so the server
        // clock is paired with the local clock at that moment.
        if (mtResponse == MtResponse.SUCCESS_RESULT) {
            try {
                long serverTime = Long.parseLong(response);

                getInstance().getPrefs().putLong2("SP_SERVER_TIME", serverTime);
                getInstance().getPrefs().putLong2("SP_CUR_TIME", System.currentTimeMillis());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public boolean hasRemainingCards() {
        // Pro users count extra plus VIP cards, others extra plus daily. VIP and daily are clamped
        // to at least 0 but extra is not, so extra -1 with daily 1 sums to 0 and returns false.
        boolean pro=BillingManager2.canUseFeatures();
        if(pro){
            int cardCount=getExtraCards()+getVipCount();
            return cardCount>0;
        }else{
            int cardCount=getExtraCards()+getDailyCount()  ;
            return cardCount>0;
        }

    }

    public String getAccountId() {
        // A stored account id wins. Otherwise a random UUID is generated once, kept under SP_UUID
        // and reused, and SP_IS_UUID is set true each time this fallback is taken.
        String accountId =  getPrefs().getString("SP_ACCOUNT_ID", "") ;
        if (TextUtils.isEmpty(accountId)) {
            accountId = getPrefs().getString("SP_UUID", "") ;
            if (TextUtils.isEmpty(accountId) ) {
                accountId = UUID.randomUUID().toString();
                getPrefs().putString2("SP_UUID",accountId) ;
            }

            getPrefs().putBoolean2("SP_IS_UUID",true) ;
        }
        return accountId;
    }

    public int getDailyCount() {
        int dailyCount=getPrefs().getInt("SP_DAILY_COUNT", 0) ;
        // 确保每日次数不会小于0
        return Math.max(dailyCount,0);
    }

    public int getExtraCards() {
        return getPrefs().getInt("SP_EXTRA_CARDS", 0);
    }

    public String getGpHistoryPurchaseInfo() {
        return getPrefs().getString("SP_GP_HISTORY_PURCHASE_INFO","") ;
    }

    public long getCurTime() {
        return getPrefs().getLong("SP_CUR_TIME",0) ;
    }

    public long getServerTime() {
        return getPrefs().getLong("SP_SERVER_TIME",0) ;
    }

    public int getSumCount() {
        return getPrefs().getInt("SP_SUM_COUNT", 0) ;
    }

    public String getToken() {
        String token = getPrefs().getString("SP_TOKEN", "") ;
        long generateTokenTime = getPrefs().getLong("SP_TOKEN_GENERATE_TIME",0) ;
        // Tokens expire 25 hours after setToken: 25 * 60 * 60 * 1000 = 90,000,000 ms, well within
        // int range. A token that was never set has time 0 and always returns empty.
        if (generateTokenTime + 25 * 60 * 60 * 1000 <= System.currentTimeMillis()) {
            return "" ;
        } else {
            return token ;
        }
    }

    public int getVipCount() {
        int count = getPrefs().getInt("SP_VIP_COUNT", 0) ;
        // 确保vip次数不会小于0
        return Math.max(count,0);
    }

    public int getCardType () {
        // The call matters for its side effect: with no stored account id it sets SP_IS_UUID, so
        // the check below sees a local UUID account.
        String accountId = getAccountId() ;
        if(isUuidAccount()){
            // 非会员
            return 0 ;
        }

       // Monthly is checked before yearly, so a user with both gets 1.
       if(BillingManager2.isMonthlyUnlocked()){
           // 月度订阅
           return 1 ;
       }else if(BillingManager2.isYearlyUnlocked()){
           // 年度订阅
           return 2 ;
       }

        return 0 ;
    }

    public boolean isDreamHidden() { 
        return getPrefs().getBoolean("SP_IS_DREAM_HIDE", false) ;
    }

    public boolean isUuidAccount() {
        return getPrefs().getBoolean("SP_IS_UUID",false); 
    }

    public synchronized void updateCardInfo(ProCardInfo proCardInfo) {
        if (proCardInfo == null) {
            return;
        }
        getInstance().getPrefs().putInt2("SP_DAILY_COUNT", proCardInfo.daily);
        getInstance().getPrefs().putInt2("SP_VIP_COUNT",proCardInfo.vip);
        getInstance().getPrefs().putInt2("SP_EXTRA_CARDS", proCardInfo.extra);
        // Pro users get extra + vipMax as the sum, others extra + dailyMax; for extra 3 and
        // dailyMax 5 that is 8. synchronized stops concurrent calls on this instance from
        // interleaving their four writes.
        int sumCount = BillingManager2.canUseFeatures() ? proCardInfo.extra + proCardInfo.vipMax
                : proCardInfo.extra + proCardInfo.dailyMax;
        getInstance().getPrefs().putInt2("SP_SUM_COUNT",sumCount );
    }

    /**
     * Storing a real account id clears the UUID flag, so getCardType can then report a
     * subscription.
     */
    public void setAccountId(String accountId) {
        getPrefs().putString2("SP_ACCOUNT_ID",accountId) ;
        getPrefs().putBoolean2("SP_IS_UUID",false) ;
    }

    public void setDreamHidden(boolean isHidden) {
        getPrefs().putBoolean2("SP_IS_DREAM_HIDE", isHidden) ;
    }

    public void setGpHistoryPurchaseInfo(String gpHistoryPurchaseInfo) {
        getPrefs().putString2("SP_GP_HISTORY_PURCHASE_INFO",gpHistoryPurchaseInfo) ;
    }
    public void setToken(String token) {
            getPrefs().putString2("SP_TOKEN", token);
            // This timestamp starts the 25 hour validity that getToken checks.
            getPrefs().putLong2("SP_TOKEN_GENERATE_TIME", System.currentTimeMillis());

    }


}
