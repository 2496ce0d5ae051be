package com.gartenix.openapi.eventbus;

/**
 * 购物车或订单变化后由EventBus发出，收到的界面重新加载
 */
public class MessageEvent {
}
