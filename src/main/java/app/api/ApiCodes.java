/*
 * Holds the result code that marks a successful server response.
 */
package app.api;

public class ApiCodes {
    public static final String SUCCESS_CODE = "100";
}
