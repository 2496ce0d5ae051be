package com.gartenix.homebar.packet;

import com.gartenix.openapi.packet.Response;

/**
 * 短信验证
 * 
 *
 */
public class SmsAuthResponse extends Response {

}
