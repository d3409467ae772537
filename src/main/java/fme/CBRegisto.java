/*
 * Keeps a record's named text fields in insertion order, creating each field on first access. It
 * reads them from and writes them to flat XML elements, one per field.
 */
package fme;

import java.util.LinkedHashMap;
import java.util.Map;

// Registo de campos com nome (Promotor, operacao, ...)
class CBRegisto extends CBDados
{
    LinkedHashMap<String, CFType> campos = new LinkedHashMap<String, CFType>();

    CBRegisto(String tag)
    {
        this.tag = tag;
    }

    // campo ainda sem valor: vazio
    CFType getByName(String name)
    {
        // A new field gets pattern .* and an empty value and stays in the map. Merely reading a
        // name therefore adds it, and it is saved in that order.
        return campos.computeIfAbsent(name, k -> new CFType(".*"));
    }

    public void xmlValue(String path, String tag, String v)
    {
        getByName(tag).v = v;
    }

    void xml(StringBuilder s)
    {
        for (Map.Entry<String, CFType> e : campos.entrySet())
            CBData.xml_el(s, e.getKey(), e.getValue().v);
    }
}
