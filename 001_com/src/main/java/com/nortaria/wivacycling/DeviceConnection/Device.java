package com.nortaria.wivacycling.DeviceConnection;

/**
 * A paired Bluetooth device as the device lists show it: its name and MAC address.
 */
public class Device {

    private final String nome;
    private final String mac;

    public Device(String nome, String mac) {
        this.nome = nome;
        this.mac = mac;
    }

    public String getNome() {
        return nome;
    }

    public String getmac() {
        return mac;
    }
}
