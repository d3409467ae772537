/*
 * Clears the selected rows of a CBTabela when Delete is pressed. The key cell is kept, and
 * on_update is called for each row so the table can recompute.
 */
package fme;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// Delete apaga as linhas selecionadas, menos o número; os totais acompanham
class TableKeyListener extends KeyAdapter
{
    CBTabela tab;

    TableKeyListener(CBTabela tab)
    {
        this.tab = tab;
    }

    public void keyPressed(KeyEvent e)
    {
        if (e.getKeyCode() != KeyEvent.VK_DELETE)
            return;
        for (int r : tab.handler.j.getSelectedRows())
        {
            String l[] = tab.dados.elementAt(r);
            for (int c = 0; c < l.length; c++)
                if (c != tab.keyCol)
                    l[c] = "";
            // on_update is passed the key column name with the unchanged key value, once per
            // cleared row.
            tab.on_update(tab.cols[tab.keyCol].name, r, l[tab.keyCol]);
        }
        // Consumed so the JTable does not also act on the key.
        e.consume();
    }
}
