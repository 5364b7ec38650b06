/*
 * Wraps a list of GetEventListResult entries; the constructor starts it empty rather than null.
 */
package ir.pritatec.sepehrelectric.db;

import java.util.ArrayList;

public class GetEvent {
    public ArrayList<GetEventListResult> GetEventListResult;

    public GetEvent(){
        GetEventListResult=new ArrayList<>();
    }
}
