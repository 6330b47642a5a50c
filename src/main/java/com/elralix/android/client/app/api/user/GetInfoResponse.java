/*
 * Account details answer grouping user, dealer, master-user and privilege objects with two boxed
 * values. Every field starts null, so readers must check before use.
 */
package com.elralix.android.client.app.api.user;

import com.elralix.android.client.app.api.response.SuccessResponse;
import com.elralix.android.client.app.entity.dealer.PaasSettings;
import com.elralix.android.client.app.entity.user.MasterUser;
import com.elralix.android.client.app.entity.user.UserInfo;
import com.elralix.android.client.app.entity.user.UserPrivileges;

public class GetInfoResponse extends SuccessResponse {
    public UserInfo userInfo;
    public PaasSettings paasSettings;
    public MasterUser master;
    public UserPrivileges privileges;
    public Boolean premiumGis;
    public Integer paasId;
}
