/*
 * Carries the fields of one purchase. Equality and hashing use only sku, so two purchases of the
 * same sku collapse into one in sets or maps.
 */
package com.dranonix.art.generator.bean.procard;

import java.util.Objects;

public class GPPurchaseFrontendInfo {

    public String sku;
    public long purchaseTime;//支付时间
    public String purchaseToken;//支付凭证
    public String signature;//数据验签

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || GPPurchaseFrontendInfo.class != o.getClass()) {
            return false;
        }
        GPPurchaseFrontendInfo that = (GPPurchaseFrontendInfo) o;
        return Objects.equals(sku, that.sku);
    }

    @Override
    public int hashCode() {
        return Objects.hash(sku);
    }
}
