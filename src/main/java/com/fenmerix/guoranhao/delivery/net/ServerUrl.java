/*
 * Holds the download folder name and the server base URL.
 */
package com.fenmerix.guoranhao.delivery.net;

public interface ServerUrl {
     String DOWN_LOAD_FILE_DIR = "/GRhDelivery/";
     /**
      * The delivery.server system property, read once when the class loads, overrides the default.
      */
     String SERVERURL = System.getProperty("delivery.server", "http://delivery.fruit-shop.example/");
}
