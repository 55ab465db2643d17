/*
 * Base server addresses; BidNow builds its request and popup URLs from SERVER_URL.
 */
package com.rentalia.cricsatta;

public class Config {

    public static String SERVER_URL = "http://www.app-server.example/3105CS17/";

    public static String SERVER_FAQ = "http://www.app-server.example/3103CFL17/pgCSFAQ.php";
}
