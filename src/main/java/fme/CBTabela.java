/*
 * Stores a table as a Vector of String rows, one cell per column model, with a key column that
 * numerar fills with row numbers. A CHTabQuadro handler, created by init_handler, shows the rows
 * in a JTable. init_dados needs that handler already set, because it resets the per-row validators
 * and refreshes the view. When XML is read, a key-column element selects or adds the row that the
 * following elements fill, so each row's key must come before its other columns.
 */
package fme;

import java.util.Arrays;
import java.util.Vector;
import javax.swing.JTable;

// Tabela de linhas de texto, uma coluna por CHTabColModel
class CBTabela extends CBDados
{
    boolean started = false;
    Vector<String[]> dados = new Vector<String[]>();
    CHTabColModel cols[];
    CHTabQuadro handler;
    int keyCol = 0;                 // coluna chave
    /**
     * Set by each key element and used by the elements read after it.
     */
    int idx_xml = -1;               // linha que o ficheiro está a ler
    CFLib _lib = new CFLib();

    String[] linha()
    {
        String l[] = new String[cols.length];
        Arrays.fill(l, "");
        return l;
    }

    void init_dados(int n)
    {
        dados.clear();
        for (int i = 0; i < n; i++)
            dados.add(linha());
        numerar(0);
        // One validator slot per row, all null.
        handler.row_vld = new CFType[n];
        handler.fireTableDataChanged();
    }

    void init_handler(JTable j)
    {
        handler = new CHTabQuadro(this, j);
    }

    int getColIndex(String name)
    {
        for (int i = 0; i < cols.length; i++)
            if (cols[i].name.equals(name))
                return i;
        return -1;
    }

    // "" para coluna ou linha que não existe
    String getColValue(String name, int row)
    {
        int c = getColIndex(name);
        // An unknown column name, or a row outside 0 to size-1, returns empty; for example, row 14
        // of 14 rows.
        return c < 0 || row < 0 || row >= dados.size() ? "" : dados.elementAt(row)[c];
    }

    void setColValue(String name, int row, String v)
    {
        // The name must be a column and the row must be in range, otherwise the array or Vector
        // access throws.
        dados.elementAt(row)[getColIndex(name)] = v;
    }

    boolean isEmpty()
    {
        for (int i = 0; i < dados.size(); i++)
            if (!isRowEmpty(i))
                return false;
        return true;
    }

    // a coluna chave (numerada) não conta
    boolean isRowEmpty(int row)
    {
        for (int c = 0; c < cols.length; c++)
            if (c != keyCol && !dados.elementAt(row)[c].isEmpty())
                return false;
        return true;
    }

    // numa linha preenchida, um erro por célula vazia das colunas marcadas 'R'
    TabError[] isIncompletAll(int row, String mask)
    {
        // Empty rows are never reported, and mask needs at least one character per column.
        if (isRowEmpty(row))
            return null;
        Vector<TabError> e = new Vector<TabError>();
        for (int c = 0; c < cols.length; c++)
            if (mask.charAt(c) == 'R' && dados.elementAt(row)[c].isEmpty())
                e.add(new TabError(row, c, cols[c].title, "campo obrigatório"));
        // null, not an empty array, means no error.
        return e.isEmpty() ? null : e.toArray(new TabError[0]);
    }

    void numerar(int col)
    {
        for (int i = 0; i < dados.size(); i++)
            dados.elementAt(i)[col] = "" + (i + 1);
    }

    /**
     * Does nothing here. It is called after each edit through the JTable and after Delete clears a
     * row.
     */
    void on_update(String colname, int nRow, String v)
    {
    }

    int findLocal(String key)
    {
        for (int i = 0; i < dados.size(); i++)
            if (dados.elementAt(i)[keyCol].equals(key))
                return i;
        return -1;
    }

    // uma chave que não existe acrescenta uma linha
    public void xmlValue(String path, String tag, String v)
    {
        int j = getColIndex(tag);
        if (j < 0)
            return;
        // A key already present selects that row, so a repeated key merges into it; a new key
        // appends a blank row at the end. For example, with rows numbered 1 to 14, key 2 selects
        // row index 1.
        if (j == keyCol && (idx_xml = findLocal(v)) < 0)
        {
            idx_xml = dados.size();
            dados.add(linha());
        }
        dados.elementAt(idx_xml)[j] = v;
    }

    // as linhas preenchidas, a chave primeiro
    void xml(StringBuilder s)
    {
        // Only columns with xml_enabled are written, and blank cells write nothing.
        for (int i = 0; i < dados.size(); i++)
            if (!isRowEmpty(i))
                for (int c = 0; c < cols.length; c++)
                    if (cols[c].xml_enabled)
                        CBData.xml_el(s, cols[c].name, dados.elementAt(i)[c]);
    }
}
