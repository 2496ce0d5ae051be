package com.gartenix.homebar.packet;

import com.gartenix.openapi.packet.Response;

/**
 * 查询账号是否注册过
 * 
 *
 */
public class IsRegisterResponse extends Response {

}
