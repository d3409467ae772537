package fme;

// Valor de um campo, e validador de uma coluna: texto inválido fica vazio
class CFType
{
    String v = "";
    String formato;

    CFType(String formato)
    {
        this.formato = formato;
    }

    void setString(String s)
    {
        v = s.trim().matches(formato) ? s.trim() : "";
    }

    String getString(){return v;}
    String getStringValue(){return v;}
    double valueAsDouble(){return CFLib.to_double(v);}
}
