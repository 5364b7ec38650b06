/*
 * Wraps a list of GetMyEventsResult entries; the constructor starts it empty, never null.
 */
package ir.pritatec.sepehrelectric.db;

import java.util.ArrayList;

public class GetMyEvent {
    public ArrayList<GetMyEventsResult> GetMyEventsResult;

    public GetMyEvent() {
        GetMyEventsResult=new ArrayList<>();
    }
}
