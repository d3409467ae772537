package fme;

import java.util.Scanner;
import java.util.Vector;
import javax.swing.DefaultComboBoxModel;

// Tabela de códigos: linhas de colunas de texto (código na 0, texto na 1)
class CTabela
{
    Vector<String[]> data_table = new Vector<String[]>();
    int dCol = 1;                   // coluna mostrada
    int cCol = 0;                   // coluna do código
    int fCol = -1;                  // filtro: coluna e valor
    String fVal;

    CTabela()
    {
    }

    // lida do recurso fme/<nome>.txt, colunas separadas por ';'
    CTabela(String nome)
    {
        Scanner s = new Scanner(CTabela.class.getResourceAsStream(nome + ".txt"), "UTF-8");
        while (s.hasNextLine())
            data_table.add(s.nextLine().split(";"));
    }

    String lookup(int col, String value, int retCol)
    {
        for (String[] r : data_table)
            if (r[col].equals(value))
                return r[retCol];
        return "";
    }

    void set_filter(int col, String value)
    {
        fCol = col;
        fVal = value;
    }

    // nenhuma linha passa
    void clear_combo()
    {
        set_filter(0, null);
    }

    void _populateComboBox(SteppedComboBox cbo, String current)
    {
        Vector<String> v = new Vector<String>();
        for (String[] r : data_table)
            if (fCol < 0 || r[fCol].equals(fVal))
                v.add(r[dCol]);
        DefaultComboBoxModel<String> m = new DefaultComboBoxModel<String>(v);
        m.setSelectedItem(current);
        cbo.setModel(m);
    }
}
