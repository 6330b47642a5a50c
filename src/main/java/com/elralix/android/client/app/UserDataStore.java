/*
 * Keeps the signed-in user's loaded data in memory and derives views of it. Setters turn lists
 * into lookup tables keyed by id or code. Setting trackers regroups them by group id, using the
 * current search query and connection-status filter. isDataLoaded checks that seven core fields
 * are present, and the chat checks combine a tracker's model, tariff and blocked flag. The filter
 * fields are read only when trackers are regrouped, so changing them needs a rebuild afterwards.
 */
package com.elralix.android.client.app;

import app.map.CollectionUtils;
import app.map.Predicate;
import app.map.Transformer;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.SparseArray;

import com.elralix.android.client.app.entity.Contact;
import com.elralix.android.client.app.entity.billing.TariffEntity;
import com.elralix.android.client.app.entity.dealer.PaasSettings;
import com.elralix.android.client.app.entity.tracker.ConnectionStatus;
import com.elralix.android.client.app.entity.tracker.Group;
import com.elralix.android.client.app.entity.tracker.SourceState;
import com.elralix.android.client.app.entity.tracker.TrackerInfo;
import com.elralix.android.client.app.entity.tracker.TrackerModelInfo;
import com.elralix.android.client.app.entity.user.MasterUser;
import com.elralix.android.client.app.entity.user.UserInfo;
import com.elralix.android.client.app.entity.user.UserPrivileges;
import com.elralix.android.client.app.entity.user.UserSettings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.joda.time.DateTime;

/**
 * Holds user related data during the application runtime.
 */
public class UserDataStore {

    private UserInfo userInfo;
    private UserSettings userSettings;
    private DateTime lastUpdate;
    /**
     * Keyed by group id; null until setGroups receives a list.
     */
    private SparseArray<Group> groups;
    private List<Contact> contacts;
    private List<TrackerInfo> trackers;
    /**
     * Maps a group id to the trackers that passed the filters; a group with no such tracker has no
     * entry.
     */
    private SparseArray<List<TrackerInfo>> trackersByGroup;
    private Map<Integer, SourceState> sourceStates;
    private Map<String, TrackerModelInfo> trackerModels;
    private Map<Integer, TariffEntity> tariffs;
    private PaasSettings paasSettings;
    private MasterUser masterUser;
    private UserPrivileges userPrivileges;

    private int unreadCount;
    private Integer selectedId;

    @SuppressLint("UseSparseArrays")
    public UserDataStore() {
        // Created once and never replaced, so rebuildTrackerGroups and getSourceStates never see
        // null; the source-state map is handed out as is, so changes made through the getter are
        // seen here.
        trackersByGroup = new SparseArray<>();
        sourceStates = new HashMap<>();
    }

    public TrackerInfo findTrackerById(final int trackerId) {
        // Linear search over the tracker list by id; the trackers must have been set first.
        return CollectionUtils.find(getTrackers(), new Predicate() {
            @Override
            public boolean evaluate(Object object) {
                return matches((TrackerInfo) object);
            }

            public boolean matches(TrackerInfo trackerInfo) {
                return trackerId == trackerInfo.id;
            }
        });
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public UserSettings getUserSettings() { return userSettings; }

    /**
     * Returns the same object as getUserInfo; getPermissions likewise mirrors getUserPrivileges.
     */
    public UserInfo getAccount() { return userInfo; }

    public UserPrivileges getPermissions() { return userPrivileges; }

    public List<Contact> getContacts() {
        return contacts;
    }

    public List<TrackerInfo> getTrackers() {
        return trackers;
    }

    public SparseArray<Group> getGroups() {
        return groups;
    }

    public DateTime getLastUpdate() {
        return lastUpdate;
    }

    public Map<String, TrackerModelInfo> getTrackerModels() {
        return trackerModels;
    }

    public Map<Integer, TariffEntity> getTariffs() {
        return tariffs;
    }

    public Map<Integer, SourceState> getSourceStates() {
        return sourceStates;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setUserSettings(UserSettings userSettings) {
        this.userSettings = userSettings;
    }

    public void setContacts(List<Contact> contacts) {
        this.contacts = contacts;
    }

    public void setTrackers(List<TrackerInfo> trackers) {
        this.trackers = trackers;
        // Grouping is recomputed right away, so getTrackersByGroup and getGroupsWithTrackers match
        // the new list.
        rebuildTrackerGroups();
    }

    public PaasSettings getPaasSettings() {
        return paasSettings;
    }

    public void setPaasSettings(PaasSettings paasSettings) {
        this.paasSettings = paasSettings;
    }

    public Integer getSelectedId() {
        return selectedId;
    }

    public void setSelectedId(Integer selectedId) {
        this.selectedId = selectedId;
    }

    public MasterUser getMasterUser() {
        return masterUser;
    }

    public void setMasterUser(MasterUser masterUser) {
        this.masterUser = masterUser;
    }

    public UserPrivileges getUserPrivileges() {
        return userPrivileges;
    }

    public void setUserPrivileges(UserPrivileges userPrivileges) {
        this.userPrivileges = userPrivileges;
    }

    public void setGroups(List<Group> groups) {
        // Null clears the groups, which makes isDataLoaded false; if an id repeats, the last group
        // with that id is kept.
        if (groups == null) {
            this.groups = null;
            return;
        }
        SparseArray<Group> groupsById = new SparseArray<>();
        for (Group group : groups) {
            groupsById.put(group.id, group);
        }
        this.groups = groupsById;
    }

    /**
     * Trackers whose status is in this list are left out; the list is changed in place through
     * getConnectionStatusFilter and takes effect at the next rebuildTrackerGroups.
     */
    private List<ConnectionStatus> connectionStatusFilter = new ArrayList<>();

    public SparseArray<List<TrackerInfo>> getTrackersByGroup() {
        return trackersByGroup;
    }

    /**
     * Read only during rebuildTrackerGroups, so a new query shows only after a rebuild.
     */
    public CharSequence searchQuery;

    public void rebuildTrackerGroups() {
        // Cleared first, so repeated rebuilds do not add trackers twice; with no trackers the map
        // stays empty.
        trackersByGroup.clear();

        if (getTrackers() == null) {
            return;
        }

        for (TrackerInfo tracker : getTrackers()) {
            // Reuses the list already built for this group in this pass, or takes a new one that
            // is stored only if a tracker lands in it.
            List<TrackerInfo> group = trackersByGroup.get(tracker.groupId, new ArrayList<TrackerInfo>());

            if (!hasActiveFilter()) {
                group.add(tracker);
            } else {
                boolean match = true;

                // The label is lowercased before the substring check and the query is used as it
                // stands; for example, query "van" keeps the label "Van 1" because "van 1"
                // contains it.
                if (!TextUtils.isEmpty(searchQuery) &&
                        !tracker.label.toLowerCase().contains(searchQuery)) {
                    match = false;
                }

                // A tracker with no source state or a null status passes the status filter; one
                // whose status is in the list is dropped.
                if (match && !connectionStatusFilter.isEmpty() && getSourceStates().get(tracker.id) != null) {
                    SourceState state = getSourceStates().get(tracker.id);

                    if (state.connectionStatus != null && connectionStatusFilter.contains(state.connectionStatus)) {
                        match = false;
                    }
                }

                if (match) {
                    group.add(tracker);
                }
            }

            // Skipping empty lists keeps filtered-out groups absent, which getGroupsWithTrackers
            // relies on.
            if (!group.isEmpty()) {
                trackersByGroup.put(tracker.groupId, group);
            }
        }
    }

    public boolean hasActiveFilter() {
        return !TextUtils.isEmpty(searchQuery) || !connectionStatusFilter.isEmpty();
    }

    public List<ConnectionStatus> getConnectionStatusFilter() {
        return connectionStatusFilter;
    }

    /**
     * Builds a new list on each call, in ascending group-id order as the sparse array holds its
     * keys, keeping only groups that have an entry after the last rebuild; returns an empty list
     * when groups are unset.
     */
    public List<Group> getGroupsWithTrackers() {
        if (groups == null) {
            return new LinkedList<>();
        }

        List<Group> result = new LinkedList<>();

        for (int i = 0; i < groups.size(); i++) {
            if (trackersByGroup.get(groups.keyAt(i)) != null) {
                result.add(groups.valueAt(i));
            }
        }

        return result;
    }

    public void setLastUpdate(DateTime lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public void setTrackerModels(List<TrackerModelInfo> trackerModels) {
        Map<String, TrackerModelInfo> result = new HashMap<>();

        // Keyed by model code, which canChatWith looks up with the tracker's source model; if a
        // code repeats, the last entry is kept.
        for (TrackerModelInfo tm : trackerModels) {
            result.put(tm.code, tm);
        }

        this.trackerModels = result;
    }

    public void setTariffs(List<TariffEntity> tariffs) {
        Map<Integer, TariffEntity> result = new HashMap<>();

        // Keyed by tariff id for canChatWith; if an id repeats, the last entry is kept.
        for (TariffEntity t : tariffs) {
            result.put(t.id, t);
        }

        this.tariffs = result;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean isDataLoaded() {
        // All seven fields must be non-null; paasSettings, masterUser and userPrivileges are not
        // part of this check.
        return getUserInfo() != null && getContacts() != null
                && getTrackers() != null && getUserSettings() != null
                && getGroups() != null && getTrackerModels() != null
                && getTariffs() != null;
    }

    /**
     * Clears exactly the fields isDataLoaded() checks. Unread count, selection, filters and
     * source states are kept.
     */
    public void clearData() {
        userInfo = null;
        contacts = null;
        trackers = null;
        userSettings = null;
        groups = null;
        trackerModels = null;
        tariffs = null;
    }

    static Collection<Integer> getUnblockedTrackerIds(List<TrackerInfo> trackerInfos) {
        // Works on a copy, so the caller's list is untouched; the predicate holds for trackers
        // whose source is not blocked.
        List<TrackerInfo> trackers = new LinkedList<>(trackerInfos);

        CollectionUtils.filter(trackers, new Predicate() {
            @Override
            public boolean evaluate(Object object) {
                return matches((TrackerInfo) object);
            }

            public boolean matches(TrackerInfo trackerInfo) {
                return !trackerInfo.source.blocked;
            }
        });

        return CollectionUtils.collect(trackers, new Transformer<TrackerInfo, Integer>() {
            @Override
            public Integer transform(TrackerInfo trackerInfo) {
                return trackerInfo.id;
            }
        });
    }

    public Set<Integer> getAllTrackerIds() {
        // A set, so an id reached through several contacts and the tracker list is counted once;
        // contacts and trackers must both be set.
        Set<Integer> allTrackerIds = new HashSet<>();
        for (Contact contact : getContacts()) {
            Collection<Integer> contactTrackerIds = getUnblockedTrackerIds(contact.trackers);
            allTrackerIds.addAll(contactTrackerIds);
        }

        Collection<Integer> trackerIds = getUnblockedTrackerIds(getTrackers());
        allTrackerIds.addAll(trackerIds);

        return allTrackerIds;
    }

    public boolean canChatWithId(Integer trackerId) {
        // Before data is loaded, or for a null id, chat is refused without searching.
        if (!isDataLoaded() || trackerId == null) return false;
        return canChatWith(findTrackerById(trackerId));
    }

    public boolean canChatWith(TrackerInfo trackerInfo) {
        if (!isDataLoaded() || trackerInfo == null) return false;
        TrackerModelInfo trackerModelInfo = getTrackerModels().get(trackerInfo.source.model);
        TariffEntity tariff = getTariffs().get(trackerInfo.source.tariffId);
        boolean hasTariffChatSupport = tariff != null && tariff.isChatEnabled();
        // Needs the model found with chat support, the tariff found with chat enabled and the
        // source unblocked; for example, a chat-capable model on a chat tariff still gives false
        // when the source is blocked.
        return trackerModelInfo != null && trackerModelInfo.hasChat && !trackerInfo.source.blocked && hasTariffChatSupport;
    }

    public boolean hasChatTracker() {
        // Stops at the first tracker that allows chat; until isDataLoaded holds, canChatWith
        // returns false for every tracker.
        if (getTrackers() == null) return false;
        for (TrackerInfo trackerInfo : getTrackers()) {
            if (canChatWith(trackerInfo)) {
                return true;
            }
        }
        return false;
    }

    public String getCurrency() {
        return getPaasSettings() == null ? null : getPaasSettings().currency;
    }

}
