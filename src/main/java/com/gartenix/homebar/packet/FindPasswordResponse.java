package com.gartenix.homebar.packet;

import com.gartenix.openapi.packet.Response;

/**
 * 忘记密码
 * 
 *
 */
public class FindPasswordResponse extends Response {

}
