/*
 * Wraps a list of GetLiveEventResult entries; the constructor starts it empty, never null.
 */
package ir.pritatec.sepehrelectric.db;

import java.util.ArrayList;

public class GetLiveEvent {
    public ArrayList<GetLiveEventResult> GetLiveEventResult;
    public GetLiveEvent() {

        GetLiveEventResult=new ArrayList<>();
    }
}
