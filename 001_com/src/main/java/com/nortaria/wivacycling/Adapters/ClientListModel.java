package com.nortaria.wivacycling.Adapters;

/**
 * One customer of a center: the name shown in the list and the user id it stands for.
 */
public class ClientListModel {

    private String clientName;
    private int id;

    public String getClientName() {
        return clientName;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
