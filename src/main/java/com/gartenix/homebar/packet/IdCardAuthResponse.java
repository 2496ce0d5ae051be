package com.gartenix.homebar.packet;

import com.gartenix.openapi.packet.Response;

/**
 * 身份证认证
 * 
 *
 */
public class IdCardAuthResponse extends Response {

}
