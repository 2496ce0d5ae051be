/*
 * Names HttpResult specialized to a list of ShoppingGoods, adding no members.
 */
package com.gartenix.homebar.model;

import java.util.List;

public class ShoppResponse extends HttpResult<List<ShoppingGoods>> {
}
