package ir.pritatec.sepehrelectric.ItemRecive;

import ir.pritatec.sepehrelectric.db.Question;

/**
 * The server's reply to a support ticket: {"data":{...}}, the stored question.
 */
public class GetItemServerSupport {
    public Question data;
}
