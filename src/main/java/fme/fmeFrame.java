/*
 * Builds the main window: it registers the Qinv page, creates CBData.Qinv, and adds menus to open
 * and save the XML file, validate, switch IVA on or off, and clear expense cells. main starts
 * everything on the Swing event thread through invokeLater. init_paginas must run before any
 * CBData call that touches Qinv.
 */
package fme;

import java.awt.event.ActionListener;
import java.util.HashMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

// Janela principal: a página Qinv e os menus
class fmeFrame extends JFrame
{
    static class Paginas
    {
        /**
         * A static map, so a second init_paginas replaces the registered page.
         */
        static HashMap<String, JPanel> paginas = new HashMap<String, JPanel>();

        static JPanel getPage(String nome)
        {
            return paginas.get(nome);
        }
    }

    // regista a página e cria a sua tabela
    static void init_paginas()
    {
        Paginas.paginas.put("Qinv", new Frame_Qinv());
        // Each call creates a new table, and holders then returns that new object.
        CBData.Qinv = new CBTabela_QInv();
    }

    fmeFrame()
    {
        super("Classificação dos Investimentos");
        init_paginas();
        add(Paginas.getPage("Qinv"));

        JMenu f = new JMenu("Ficheiro");
        item(f, "Abrir...", e -> ficheiro(true));
        item(f, "Guardar...", e -> ficheiro(false));
        JMenu q = new JMenu("Investimentos");
        item(q, "Validar", e -> validar());
        JCheckBoxMenuItem iva = new JCheckBoxMenuItem("IVA");
        iva.addActionListener(e -> set_iva(iva.isSelected()));
        q.add(iva);
        item(q, "Limpar despesas", e -> {
            CBData.Qinv.clearDesp();
            // Repainted so the cleared cells show at once.
            CBData.Qinv.handler.j.repaint();
        });
        JMenuBar mb = new JMenuBar();
        mb.add(f);
        mb.add(q);
        setJMenuBar(mb);
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        pack();
    }

    static void item(JMenu m, String texto, ActionListener a)
    {
        m.add(new JMenuItem(texto)).addActionListener(a);
    }

    void ficheiro(boolean abrir)
    {
        JFileChooser fc = new JFileChooser();
        fc.setFileFilter(new FileNameExtensionFilter("XML", "xml"));
        // Cancelling either dialog does nothing.
        if ((abrir ? fc.showOpenDialog(this) : fc.showSaveDialog(this)) == JFileChooser.APPROVE_OPTION)
            try {
                if (abrir)
                    CBData.abrir(fc.getSelectedFile());
                else
                    CBData.guardar(fc.getSelectedFile());
            } catch (Exception ex) {
                // Any parse or write error is shown as a message instead of propagating.
                JOptionPane.showMessageDialog(this, ex.toString());
            }
    }

    void validar()
    {
        CHValid_Grp g = CBData.Qinv.validar(null);
        String s = g.title + "\n";
        for (CHValid_Msg m : g.msgs)
            s += m.msg + "\n";
        // The title line is always shown, and "sem erros" is added when the group has no messages.
        JOptionPane.showMessageDialog(this, g.msgs.isEmpty() ? s + "sem erros" : s);
    }

    // com IVA, calcTotal faz inv_c e os totais seguem-no; sem IVA, taxa e inv_c esvaziam-se
    static void set_iva(boolean iva)
    {
        CBTabela_QInv q = CBData.Qinv;
        if (iva)
        {
            q.updateUI(true);
            q.calcTotal();
            q.calcTotalInv();
        }
        else
        {
            q.removeIVA();
            q.updateUI(false);
        }
    }

    public static void main(String[] args)
    {
        // The frame is built and shown on the event thread.
        SwingUtilities.invokeLater(() -> new fmeFrame().setVisible(true));
    }
}
