/*
 * Response packet that adds no fields or methods to Response.
 */
package com.gartenix.homebar.packet;

import com.gartenix.openapi.packet.Response;

public class RegisterResponse extends Response {

}
