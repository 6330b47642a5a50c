/*
 * The employee list starts empty, so getList returns an empty list when the answer omits it.
 */
package com.elralix.android.client.app.api.employee;

import com.elralix.android.client.app.api.response.SuccessResponse;
import com.elralix.android.client.app.entity.Employee;
import java.util.ArrayList;
import java.util.List;

public class EmployeeListResponse extends SuccessResponse {
    public List<Employee> list = new ArrayList<>();

    public List<Employee> getList() {
        return list;
    }
}
