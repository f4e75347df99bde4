/*
 * Supplies two string lists, one of relations and one of relation names.
 */
package com.tuya.smart.android.model;

import java.util.ArrayList;

public interface ISharedMemberAddModel{
    ArrayList<String> getRelationList();
    ArrayList<String> getRelationNameList();
}
