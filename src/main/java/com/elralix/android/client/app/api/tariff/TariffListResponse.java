/*
 * Answer listing TariffEntity items, in a list that starts empty rather than null.
 */
package com.elralix.android.client.app.api.tariff;

import com.elralix.android.client.app.api.response.SuccessResponse;
import com.elralix.android.client.app.entity.billing.TariffEntity;
import java.util.ArrayList;
import java.util.List;

public class TariffListResponse extends SuccessResponse {
    public List<TariffEntity> list = new ArrayList<>();
}
