/* Stand-in for the IoT vendor SDK's PageList<T>, which no registry serves. */
package com.tuya.smart.android.network.bean;

import java.util.List;

public class PageList<T> {
    private List<T> data;
    private int total;

    public PageList() {
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
