/*
 * A fixed-size panel with absolute layout holding one scroll pane around a JTable. Each getter
 * creates its component only once, so later calls get the same instances.
 */
package fme;

import java.awt.Dimension;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

// Página "Classificação dos Investimentos", com limites fixos
class Frame_Qinv extends JPanel
{
    JScrollPane jScrollPane_preds = null;
    JTable jTable_predios = null;

    Frame_Qinv()
    {
        // With a null layout, the bounds set on the scroll pane alone place it.
        setLayout(null);
        setPreferredSize(new Dimension(1000, 420));
        add(getJScrollPane_preds());
    }

    JScrollPane getJScrollPane_preds()
    {
        if (jScrollPane_preds == null)
        {
            jScrollPane_preds = new JScrollPane(getJTable_predios());
            jScrollPane_preds.setBounds(10, 10, 980, 400);
        }
        return jScrollPane_preds;
    }

    JTable getJTable_predios()
    {
        if (jTable_predios == null)
            jTable_predios = new JTable();
        return jTable_predios;
    }
}
