/*
 * Sharing operations: add, remove and rename members, and request the received and sent lists.
 */
package com.tuya.smart.android.model;

public interface ISharedModel{
    void addMember(String countryCode, String account, String name, String video);
    void removeMember(String memberId);
    void updateMName(long memberId, String name);
    void getReceivedList();
    void getSentList();

}
