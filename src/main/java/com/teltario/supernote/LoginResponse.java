package com.teltario.supernote;

/**
 * The answer to a login. LoginWorkTask makes one and uses none of it.
 */
public class LoginResponse {
}
