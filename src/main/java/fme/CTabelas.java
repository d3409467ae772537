/*
 * Code tables loaded from class resources when the class is first used. inp and Freguesias are
 * each loaded twice into separate objects, so a filter or shown column set on one leaves the other
 * unchanged.
 */
package fme;

// Tabelas de códigos do programa
class CTabelas
{
    static CTabela N_Local2 = new CTabela();        // feita por _populate_n_local2
    static CTabela inp = new CTabela("inp");
    static CTabela inpF1 = new CTabela("inp");
    static CTabela UniExp = new CTabela("UniExp");
    static CTabela Iva = new CTabela("Iva");
    static CTabela Concelhos = new CTabela("Concelhos");
    static CTabela Freguesias = new CTabela("Freguesias");
    static CTabela FreguesiasF1 = new CTabela("Freguesias");
}
