/*
 * Carries a single status string, set in the constructor and read back through getStatus.
 */
package com.fenmerix.guoranhao.delivery.event;

public class OrderFresh {
    private String status;
    public OrderFresh(String status) {
        this.status = status;
    }
    public  String getStatus(){
        return status;
    }

}
