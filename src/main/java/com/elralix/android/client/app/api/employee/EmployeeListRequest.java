/*
 * Fetches the account's employees from employee/list, sending only the session hash.
 */
package com.elralix.android.client.app.api.employee;

import com.elralix.android.client.app.api.AuthorizedRequest;

public class EmployeeListRequest extends AuthorizedRequest<EmployeeListResponse> {
    public EmployeeListRequest(String hash) {
        super("employee/list", EmployeeListResponse.class, hash);
    }
}
