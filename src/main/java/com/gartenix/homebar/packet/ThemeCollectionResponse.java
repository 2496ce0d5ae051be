/*
 * Response packet holding a list of CollectTheme entries as its result; setResult keeps the given
 * list reference rather than a copy.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.CollectTheme;
import com.gartenix.openapi.packet.Response;

import java.util.List;

/**
 * 主题收藏
 * 
 *
 */
public class ThemeCollectionResponse extends Response {
	private List<CollectTheme> result;

	public List<CollectTheme> getResult() {
		return result;
	}

	public void setResult(List<CollectTheme> result) {
		this.result = result;
	}

	
	
}
