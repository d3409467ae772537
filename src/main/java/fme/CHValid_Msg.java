/*
 * Holds a validation message text; the id, row and column passed in are not kept.
 */
package fme;

class CHValid_Msg
{
    String msg;

    CHValid_Msg(String id, String msg)
    {
        this.msg = msg;
    }

    CHValid_Msg(String id, String msg, int row, int col)
    {
        this(id, msg);
    }
}
