/*
 * JUnit tests of the investment table CBTabela_QInv, driven through its JTable as a user would
 * drive it. setUp recreates the page and table and empties all data before each test, so tests
 * share only the static code tables. edit writes through the JTable so that validators and
 * on_update run. lista opens a combo editor and reads its items, and escolher picks an item in the
 * open editor.
 */
package fme;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;
import org.junit.Before;
import org.junit.Test;

public class CBTabela_QInvTest
{
    CBTabela_QInv q;

    @Before
    public void setUp()
    {
        // init_paginas comes first because limpar calls init_dados on Qinv.
        fmeFrame.init_paginas();
        CBData.limpar();
        q = CBData.Qinv;
    }

    static void set(CBRegisto r, String campo, String v)
    {
        r.getByName(campo).v = v;
    }

    static String val(CBRegisto r, String campo)
    {
        return r.getByName(campo).v;
    }

    // como o utilizador: pela JTable da página
    void edit(String col, int row, String v)
    {
        // Translates the table column index to its view position through vis.
        q.handler.j.setValueAt(v, row, Arrays.binarySearch(q.handler.vis, q.getColIndex(col)));
    }

    void linha(int row, String unid_d, String data)
    {
        // Makes a complete row: for example, quant 1 times val_unit 1 adds 1 to the totals.
        for (String c : new String[] {"n_local", "desp_d", "desc", "quant", "val_unit"})
            edit(c, row, "1");
        edit("unid_d", row, unid_d);
        edit("data", row, data);
    }

    Vector<String> lista(String col, int row)
    {
        // editCellAt opens the combo editor, which fills its list for that row.
        q.handler.j.editCellAt(row, Arrays.binarySearch(q.handler.vis, q.getColIndex(col)));
        SteppedComboBox c = (SteppedComboBox)q.handler.j.getEditorComponent();
        Vector<String> v = new Vector<String>();
        for (int i = 0; i < c.getItemCount(); i++)
            v.add(c.getItemAt(i));
        return v;
    }

    void escolher(String item)
    {
        ((SteppedComboBox)q.handler.j.getEditorComponent()).setSelectedItem(item);
    }

    @Test
    public void investimento_e_totais()
    {
        // 14 rows from limpar, and 9 visible columns while IVA is off.
        assertEquals(14, q.handler.getRowCount());
        assertEquals(9, q.handler.getColumnCount());
        set(CBData.mob, "ano_i", "2024");
        set(CBData.mob, "ano_f", "2025");
        // Rejected text is stored as empty: abc is not a number and month 13 is refused.
        edit("quant", 0, "abc");
        edit("data", 0, "2025/13");
        assertEquals("", q.getColValue("quant", 0) + q.getColValue("data", 0));
        // A comma decimal is accepted: 2.5 times 4.10 gives inv_s 10.25.
        edit("quant", 0, "2,5");
        edit("val_unit", 0, "4.10");
        edit("data", 0, "2025/02");
        assertEquals("10.25", q.getColValue("inv_s", 0));
        // Row 1 adds 1 to the operation total, giving 11.25. Its 2023 date lies outside 2024 to
        // 2025, so only row 0's 10.25 reaches inv_2025 and inv_2024 is 0.
        linha(1, "un", "2023/01");
        assertEquals("11.25", val(CBData.operacao, "inv"));
        assertEquals("0", val(CBData.mob, "inv_2024"));
        assertEquals("10.25", val(CBData.mob, "inv_2025"));
        // Emptying val_unit empties inv_s and leaves only row 1's 1 in the total.
        edit("val_unit", 0, "");
        assertEquals("", q.getColValue("inv_s", 0));
        assertEquals("1", val(CBData.operacao, "inv"));
    }

    @Test
    public void listas_de_locais_e_despesas()
    {
        // Local 1 appears twice with different types, yet the list shows each number once, in
        // first-seen order.
        CBData.preds.dados.add(new String[] {"1", "01"});
        CBData.preds.dados.add(new String[] {"2", "02"});
        CBData.preds.dados.add(new String[] {"1", "02"});
        set(CBData.Promotor, "tipoProm", "02");
        set(CBData.operacao, "locarea", "03");
        assertEquals(Arrays.asList("1", "2"), lista("n_local", 0));
        escolher("1");
        // With tipoProm 02 and locarea 03, local 1 offers these seven expenses in this order.
        assertEquals(Arrays.asList("Despesa 01", "Despesa 13", "Despesa 25", "Despesa 45", "Despesa 76", "Despesa 38", "Despesa 60"),
            lista("desp_d", 0));
        escolher("Despesa 45");
        assertEquals("1", q.getColValue("n_local", 0));
        assertEquals("Despesa 45", q.getColValue("desp_d", 0));
        set(CBData.operacao, "locarea", "01");
        edit("n_local", 1, "2");
        assertEquals(0, lista("desp_d", 1).size());
    }

    @Test
    public void delete_apaga_a_linha_menos_o_numero()
    {
        linha(0, "un", "2024/01");
        linha(1, "un", "2024/01");
        q.handler.j.setRowSelectionInterval(0, 0);
        // The key event is sent straight to the TableKeyListener found on the JTable.
        for (KeyListener l : q.handler.j.getKeyListeners())
            if (l instanceof TableKeyListener)
                l.keyPressed(new KeyEvent(q.handler.j, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
        assertTrue(q.isRowEmpty(0));
        // The row number in n_dossier survives, and the total drops to row 1's 1.
        assertEquals("1", q.getColValue("n_dossier", 0));
        assertEquals("1", val(CBData.operacao, "inv"));
    }

    // os dois deslizes de calcTotal: inv_c segue quant e val_unit, e esvazia-se com inv_s
    @Test
    public void com_iva_inv_c_segue_inv_s()
    {
        fmeFrame.set_iva(true);
        // With IVA on, the taxa combo offers 6, 13 and 23.
        assertEquals(Arrays.asList("6", "13", "23"), lista("taxa", 0));
        escolher("23");
        edit("quant", 0, "1");
        edit("val_unit", 0, "1000");
        // 1000 at 23 gives 1230, and doubling quant gives 2460.
        assertEquals("1230", q.getColValue("inv_c", 0));
        edit("quant", 0, "2");
        assertEquals("2460", q.getColValue("inv_c", 0));
        edit("quant", 0, "");
        // Clearing quant also clears inv_c, and the total falls to 0.
        assertEquals("", q.getColValue("inv_c", 0));
        assertEquals("0", val(CBData.operacao, "inv"));
    }

    @Test
    public void menu_iva_liga_e_desliga()
    {
        edit("quant", 0, "1");
        edit("val_unit", 0, "1000");
        // taxa is set directly, bypassing the editor, before IVA is switched on.
        q.setColValue("taxa", 0, "23");
        fmeFrame.set_iva(true);
        // Switching IVA on shows two more columns, and the total follows inv_c.
        assertEquals(11, q.handler.getColumnCount());
        assertEquals("1230", q.getColValue("inv_c", 0));
        assertEquals("1230", val(CBData.operacao, "inv"));
        set(CBData.RegimeIva, "regime_iva", "2");
        set(CBData.RegimeIva, "pro_rata", "40");
        fmeFrame.set_iva(true);
        // 1138 is 1000 plus 60 percent of the 230 tax, that is 138, with pro_rata at 40.
        assertEquals("1138", q.getColValue("inv_c", 0));
        fmeFrame.set_iva(false);
        // Switching IVA off hides the two columns, empties taxa and inv_c, and the total returns
        // to inv_s, 1000.
        assertEquals(9, q.handler.getColumnCount());
        assertEquals("", q.getColValue("taxa", 0) + q.getColValue("inv_c", 0));
        assertEquals("1000", val(CBData.operacao, "inv"));
    }

    @Test
    public void menu_validar()
    {
        // An empty table yields the single message Lista vazia.
        assertEquals("Lista vazia", q.validar(null).msgs.get(0).msg);
        set(CBData.operacao, "initInv", "2024-03-15");
        set(CBData.operacao, "endInv", "2025-06-30");
        linha(0, "un", "2024/03");          // mês que passa o início: aceite
        linha(1, "un", "2025/07");          // depois do fim
        linha(2, "", "2024/06");
        Vector<CHValid_Msg> m = q.validar(null).msgs;
        // Two messages, in row order.
        assertEquals(2, m.size());
        assertTrue(m.get(0).msg.startsWith("Linha 2: A data de realização (A/M) da operação não pode situar-se fora"));
        assertEquals("Linha 3 incompleta: Unidade - campo obrigatório", m.get(1).msg);
    }

    @Test
    public void menu_limpar_despesas()
    {
        linha(0, "un", "2024/01");
        q.setColValue("desp", 0, "13");
        q.clearDesp();
        // Clearing expenses empties desp_d and desp but keeps other cells such as unid_d.
        assertEquals("", q.getColValue("desp_d", 0) + q.getColValue("desp", 0));
        assertEquals("un", q.getColValue("unid_d", 0));
    }

    File ficheiro(String xml) throws Exception
    {
        File f = File.createTempFile("fme", ".xml");
        f.deleteOnExit();
        Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    // linha 99 não existe; taxa e inv_c não entram sem IVA
    @Test
    public void abrir() throws Exception
    {
        // This text must be gone after opening, since abrir empties the table first.
        edit("desc", 5, "antes");
        CBData.abrir(ficheiro("<fme><Promotor><tipoProm>02</tipoProm></Promotor><operacao><locarea>03</locarea></operacao>"
            + "<mob><ano_i>2024</ano_i><ano_f>2024</ano_f></mob><preds><n_local>1</n_local><desc>01</desc></preds>"
            + "<locais2><n_dossier>2</n_dossier><n_local>1</n_local><quant>2</quant><val_unit>5</val_unit><taxa>23</taxa>"
            + "<inv_c>12.3</inv_c><data>2024/05</data><n_dossier>99</n_dossier><desc>x</desc></locais2></fme>"));
        for (int i = 0; i < 14; i++)
            assertEquals(i != 1, q.isRowEmpty(i));
        // inv_s is recomputed as 2 times 5, giving 10. With IVA off, the saved taxa is dropped and
        // inv_c reads 10, not the saved 12.3.
        assertEquals("10", q.getColValue("inv_s", 1));
        assertEquals("", q.getColValue("taxa", 1));
        assertEquals("10", q.getColValue("inv_c", 1));
        assertEquals("10", val(CBData.operacao, "inv"));
        assertEquals("10", val(CBData.mob, "inv_2024"));
        // Seven expenses for local 1, from the preds, tipoProm and locarea read from the file.
        assertEquals(7, lista("desp_d", 1).size());
    }

    @Test
    public void guardar_e_abrir() throws Exception
    {
        set(CBData.Promotor, "tipoProm", "01");
        CBData.preds.dados.add(new String[] {"1", "02"});
        linha(0, "un", "2024/01");
        // The markup characters check that escaping in xml_el survives a round trip.
        edit("desc", 0, "Vedação <a> & b");
        linha(3, "m", "2025/11");
        Object antes[] = q.dados.toArray();
        File f = ficheiro("");
        CBData.guardar(f);
        CBData.abrir(f);
        // Every row, including empty numbered ones, is equal after saving and reopening.
        assertArrayEquals(antes, q.dados.toArray());
        assertEquals("01", val(CBData.Promotor, "tipoProm"));
        assertArrayEquals(new String[] {"1", "02"}, CBData.preds.dados.get(0));
    }
}
