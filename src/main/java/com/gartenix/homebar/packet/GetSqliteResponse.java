/*
 * Response packet holding one SqliteResult as its result, kept by setResult and handed back
 * unchanged by getResult.
 */
package com.gartenix.homebar.packet;

import com.gartenix.homebar.model.SqliteResult;
import com.gartenix.openapi.packet.Response;

public class GetSqliteResponse extends Response {
    private SqliteResult result;

    public SqliteResult getResult() {
        return result;
    }

    public void setResult(SqliteResult result) {
        this.result = result;
    }
}
