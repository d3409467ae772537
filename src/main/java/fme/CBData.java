/*
 * Keeps the program's data in static holders and moves them to and from one XML file. abrir first
 * empties every holder with limpar. It then parses the file and hands each leaf element under a
 * top-level element to the holder whose tag matches that element's name. guardar writes each
 * holder, in the order holders returns them, as an element wrapping what its xml method appends.
 * Qinv stays null until fmeFrame.init_paginas sets it, so limpar, abrir and guardar need that call
 * first.
 */
package fme;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Node;

// Os dados do programa, e o ficheiro XML que os abre e guarda
class CBData
{
    static CBRegisto Promotor = new CBRegisto("Promotor");
    static Operacao operacao = new Operacao();
    static CBRegisto RegimeIva = new CBRegisto("RegimeIva");
    static Mob mob = new Mob();
    static CBTabela preds = new CBTabela();         // os locais
    static CBTabela_QInv Qinv;

    static
    {
        preds.tag = "preds";
        // preds has two columns, both saved, editable and shown: a local number checked as digits
        // only, and a free-text local type.
        preds.cols = new CHTabColModel[] {
            new CHTabColModel("n_local", "N.º Local", true, true, true, CFLib.VLD_INT),
            new CHTabColModel("desc", "Tipo de local", true, true, true, null) };
    }

    static class Operacao extends CBRegisto
    {
        Operacao(){super("operacao");}

        void setInv(double inv)
        {
            getByName("inv").v = CFLib.to_string(inv);
        }
    }

    static class Mob extends CBRegisto
    {
        Mob(){super("mob");}

        int getAnoI(){return (int)getByName("ano_i").valueAsDouble();}
        int getAnoF(){return (int)getByName("ano_f").valueAsDouble();}

        // um total por ano, de ano_i a ano_f, nos campos inv_<ano>
        void setVals(double vals[])
        {
            // Old year fields are removed first, so a shorter year range leaves no stale inv_
            // fields behind. For example, ano_i 2024 with two values gives inv_2024 and inv_2025.
            campos.keySet().removeIf(k -> k.startsWith("inv_"));
            for (int i = 0; i < vals.length; i++)
                getByName("inv_" + (getAnoI() + i)).v = CFLib.to_string(vals[i]);
        }
    }

    static CBDados[] holders()
    {
        // The order of this array is the order of the elements in a saved file.
        return new CBDados[] {Promotor, operacao, RegimeIva, mob, preds, Qinv};
    }

    // tudo vazio: os registos, os locais e a tabela com as suas 14 linhas
    static void limpar()
    {
        // Clearing the maps drops the fields themselves, not just their values; getByName
        // recreates them empty on the next read.
        for (CBRegisto r : new CBRegisto[] {Promotor, operacao, RegimeIva, mob})
            r.campos.clear();
        preds.dados.clear();
        Qinv.init_dados(14);
    }

    // cada elemento folha vai para o detentor que o contém
    static void abrir(File f) throws Exception
    {
        limpar();
        Node raiz = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(f).getDocumentElement();
        // A top-level element whose name matches no holder is ignored. Text nodes are skipped only
        // at the leaf level, and the path passed is fme/ plus the holder tag.
        for (Node h = raiz.getFirstChild(); h != null; h = h.getNextSibling())
            for (CBDados d : holders())
                if (d.tag.equals(h.getNodeName()))
                    for (Node n = h.getFirstChild(); n != null; n = n.getNextSibling())
                        if (n.getNodeType() == Node.ELEMENT_NODE)
                            d.xmlValue("fme/" + d.tag, n.getNodeName(), n.getTextContent());
    }

    static void guardar(File f) throws Exception
    {
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<fme>\n");
        for (CBDados d : holders())
        {
            s.append("<" + d.tag + ">");
            d.xml(s);
            s.append("</" + d.tag + ">\n");
        }
        // The text is written as UTF-8 to match its declaration, and it replaces any existing
        // content of the file.
        Files.write(f.toPath(), s.append("</fme>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    // um elemento por valor não vazio
    static void xml_el(StringBuilder s, String tag, String v)
    {
        // An empty value writes nothing, so on reopening that field is absent and reads as empty.
        // The ampersand is escaped first, so the entities added after it are not escaped twice.
        if (!v.isEmpty())
            s.append("<" + tag + ">" + v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</" + tag + ">");
    }
}
