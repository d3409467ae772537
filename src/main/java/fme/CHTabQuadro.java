/*
 * Acts as a CBTabela's JTable model. Rows are the table's rows, and columns are only its visible
 * ones, mapped through vis. Each edit passes through the column validator, is stored, and is then
 * reported to on_update. The coluna helpers set width, renderer and combo editor by table column
 * index, translated to the view position, and need width set first.
 */
package fme;

import java.awt.Component;
import java.util.Arrays;
import java.util.function.ObjIntConsumer;
import java.util.stream.IntStream;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

// Liga os dados de uma CBTabela à sua JTable: as linhas e as colunas visíveis
class CHTabQuadro extends AbstractTableModel
{
    CBTabela tab;
    JTable j;
    int width;
    CFType row_vld[];               // validador por linha, se houver
    int vis[];                      // índices das colunas visíveis

    CHTabQuadro(CBTabela tab, JTable j)
    {
        this.tab = tab;
        this.j = j;
        // Sized from the rows present at construction; init_dados later replaces it.
        row_vld = new CFType[tab.dados.size()];
        // vis is ascending, which the binary search in coluna relies on. For example, visible
        // flags true, false, true give vis {0,2}, so view column 1 is table column 2.
        vis = IntStream.range(0, tab.cols.length).filter(c -> tab.cols[c].visible).toArray();
        j.setModel(this);
        j.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        j.setRowHeight(20);
    }

    public int getRowCount(){return tab.dados.size();}
    public int getColumnCount(){return vis.length;}
    public boolean isCellEditable(int r, int c){return tab.cols[vis[c]].editable;}
    public Object getValueAt(int r, int c){return tab.dados.elementAt(r)[vis[c]];}

    public String getColumnName(int c)
    {
        String t = tab.cols[vis[c]].title;
        // The html prefix makes Swing render markup such as <br> inside headers.
        return t.startsWith("<html>") ? t : "<html>" + t;
    }

    // o texto passa pelo validador da coluna
    public void setValueAt(Object o, int r, int c)
    {
        CHTabColModel m = tab.cols[vis[c]];
        String v = o == null ? "" : o.toString();
        if (m.vld != null)
        {
            // The column shares one validator whose v keeps the last edit, and text it rejects is
            // stored as empty. For example, with VLD_INT, abc becomes empty.
            m.vld.setString(v);
            v = m.vld.getString();
        }
        tab.dados.elementAt(r)[vis[c]] = v;
        // Called after storing, so on_update sees the new cell value.
        tab.on_update(m.name, r, v);
    }

    TableColumn coluna(int col, double f)
    {
        // col is a table column index and must be visible; otherwise binarySearch gives a negative
        // index and getColumn throws.
        TableColumn c = j.getColumnModel().getColumn(Arrays.binarySearch(vis, col));
        c.setPreferredWidth((int)(f * width));
        c.setHeaderRenderer(j.getTableHeader().getDefaultRenderer());  // cada título mede a sua altura
        return c;
    }

    void set_col_text(int col, double f, String align)
    {
        DefaultTableCellRenderer r = new DefaultTableCellRenderer();
        r.setHorizontalAlignment(align.equals("C") ? SwingConstants.CENTER : SwingConstants.LEFT);
        coluna(col, f).setCellRenderer(r);
    }

    // a lista enche-se ao abrir o editor: pelo método x da tabela, ou com a coluna tcol de t
    void set_col_comboF(int col, double f, ObjIntConsumer<SteppedComboBox> x, CTabela t, int tcol, int popupWidth)
    {
        SteppedComboBox cbo = new SteppedComboBox(popupWidth);
        coluna(col, f).setCellEditor(new DefaultCellEditor(cbo) {
            public Component getTableCellEditorComponent(JTable jt, Object v, boolean s, int r, int c)
            {
                // The list is rebuilt every time the editor opens on row r, so it can depend on
                // that row's current values.
                if (x != null)
                    x.accept(cbo, r);
                else
                {
                    // The shared CTabela's shown column is switched to tcol and left that way.
                    t.dCol = tcol;
                    t._populateComboBox(cbo, (String)v);
                }
                return super.getTableCellEditorComponent(jt, v, s, r, c);
            }
        });
    }

    void set_col_comboS(int col, double f, ObjIntConsumer<SteppedComboBox> x, CTabela t, int tcol, int popupWidth)
    {
        set_col_comboF(col, f, x, t, tcol, popupWidth);
    }

    void __garbage_stop_editing()
    {
        if (j.isEditing())
            j.getCellEditor().stopCellEditing();
    }
}
