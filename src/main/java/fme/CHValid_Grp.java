package fme;

import java.util.Vector;

// Mensagens da validação de uma página
class CHValid_Grp
{
    String title;
    Vector<CHValid_Msg> msgs = new Vector<CHValid_Msg>();

    CHValid_Grp(Object owner, String title)
    {
        this.title = title;
    }

    void add_msg(CHValid_Msg m)
    {
        msgs.add(m);
    }
}
