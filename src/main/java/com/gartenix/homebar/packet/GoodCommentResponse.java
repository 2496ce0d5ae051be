/*
 * Response packet holding a list of GoodsComment entries as its result; setResult keeps the given
 * list reference rather than a copy.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.GoodsComment;
import com.gartenix.openapi.packet.Response;

import java.util.List;

/**
 * 商品评论
 * 
 *
 */
public class GoodCommentResponse extends Response {
	private List<GoodsComment> result;

	public List<GoodsComment> getResult() {
		return result;
	}

	public void setResult(List<GoodsComment> result) {
		this.result = result;
	}
	
	
}
