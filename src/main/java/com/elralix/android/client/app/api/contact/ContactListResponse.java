/*
 * Holds the contacts and trackers of one contact/list answer. Both lists start empty, so a missing
 * one reads as empty.
 */
package com.elralix.android.client.app.api.contact;

import com.elralix.android.client.app.api.response.SuccessResponse;
import com.elralix.android.client.app.entity.Contact;
import com.elralix.android.client.app.entity.tracker.TrackerInfo;
import java.util.ArrayList;
import java.util.List;

public class ContactListResponse extends SuccessResponse {
    public List<Contact> contacts = new ArrayList<>();
    public List<TrackerInfo> trackers = new ArrayList<>();
}
