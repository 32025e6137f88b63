package com.sylerix.staffy.walkthedog.model;

/**
 * The reply to an SMS code request; the app reads nothing from it.
 */
public class LoginSmsCode {
}
