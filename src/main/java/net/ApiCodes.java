/*
 * Holds the response code that news JSON parsing treats as success.
 */
package net;

public class ApiCodes {
    public static int successCode;
}
