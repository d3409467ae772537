/*
 * Backs the investment-classification grid on the "Qinv" page: one row per expense, tied to a
 * local number, with quantity, unit value, optional VAT rate and a year/month of execution.
 * updateUI builds the column model and combo handlers, and the populate methods rebuild each
 * combo's choices from the current locals, promoter type and operation area. Edits go through
 * on_update, which recomputes the row's amount without VAT, then the VAT-inclusive amount, then
 * the yearly and overall totals pushed into CBData. validar checks completeness and date range,
 * and xmlValue reloads saved rows, skipping VAT columns when VAT is off.
 */
package fme;

import java.util.Date;
import java.util.Vector;

class CBTabela_QInv extends CBTabela
{
	public String getPagina(){return "Qinv";}
	
    /**
     * Page frame that holds the JTable and scroll pane; it stays null if the page is not
     * registered yet, and the constructor then stops early.
     */
    Frame_Qinv PAG = null;
    boolean temzif = false;
    /**
     * VAT mode set by updateUI; it picks inv_c or inv_s in calcTotalInv and decides in xmlValue
     * whether taxa and inv_c are loaded.
     */
    boolean _iva = false;
    
    CBTabela_QInv()
    {
        super();
        tag = "locais2";
       // -------------------------------------------------------------
        //  Tabela
        // -------------------------------------------------------------

        // Frame da página
        PAG = (Frame_Qinv)fmeFrame.Paginas.getPage("Qinv");
        // Returning here leaves started false, so any later updateUI call does nothing for this
        // instance.
        if (PAG == null)
            return;        // página inicializada?

        // Propriedades da tabela
        PAG.getJTable_predios().setName( "qinv_Tabela" );
        PAG.getJScrollPane_preds().setName( "qinv_ScrollPane" );

        // Must be set before updateUI, which returns at once while started is false.
        started = true;

        PAG.getJTable_predios().addKeyListener(new TableKeyListener(this));

        // Preparar colunas e handler das tabelas
        updateUI(false);

        init_dados(14);
    }
 
    /**
     * Replaces the shared CTabelas.N_Local2 on every call with one row per distinct, non-empty
     * n_local from CBData.preds, keeping the first preds row found for each number, then fills the
     * combo with the cell's current value preselected.
     */
    void _populate_n_local2( SteppedComboBox cboFiltered, int row )
    {
        // (3) Se a quadrícula não estiver vazia, extrair valor existente
        String n_local = getColValue("n_local", row);

        // (4) Criar tabela temporária já com a lista de valores
        CTabelas.N_Local2 = new CTabela ();
        Vector<String> locs = new Vector<String>();
        CTabelas.N_Local2.dCol = 0;
        CTabelas.N_Local2.cCol = 0;

        if (!CBData.preds.dados.isEmpty()){
	        for (int i=0;i<CBData.preds.dados.size();i++)
	        	if (!CBData.preds.getColValue("n_local", i).equalsIgnoreCase("") && !locs.contains(CBData.preds.getColValue("n_local", i))){
	        		CTabelas.N_Local2.data_table.add( CBData.preds.dados.elementAt(i));
	                locs.add(CBData.preds.getColValue("n_local", i));
	        	}
        } else {
        	CTabelas.N_Local2.data_table = new Vector<String[]>();
        }
        // (5) Inicializar comboBox
        CTabelas.N_Local2._populateComboBox( cboFiltered, n_local );
    }
    /**
     * Blanks the expense code and description on every row, leaving the other columns as they are.
     */
    public void clearDesp(){
    	for (int i=0;i<dados.size();i++){
    		setColValue("desp_d", i,"");
    		setColValue("desp", i,"");
    	}
	}

    /**
     * Builds the expense combo for one row from a fixed code list. The list is chosen by promoter
     * type ("01" or "02"), by the "desc" of the preds row whose n_local matches this row, and by
     * the operation's locarea. Each code is then turned into its display text through
     * CTabelas.inp.
     */
    void _populate_despesa(SteppedComboBox cboFiltered, int row)
    {
    	// (3) Se a quadrícula não estiver vazia, extrair valor existente
        String despesa = getColValue("desp_d", row);
        // (4) Criar tabela temporária já com a lista de valores
        CTabela despesas = new CTabela ();
        despesas.dCol=0;
        despesas.cCol=0;
        if (!CBData.preds.dados.isEmpty()){
	        	// Only the values "01" and "02" are tested; any other promoter type matches no
	        	// branch and yields an empty list.
	        	boolean baldio = CBData.Promotor.getByName("tipoProm").getStringValue().equals("01");
	        	boolean prod = CBData.Promotor.getByName("tipoProm").getStringValue().equals("02");	 
	        	String iti=CBData.operacao.getByName("locarea").getStringValue();
	        	// findLocal resolves this row's n_local to a row index in preds, so the local's
	        	// "desc" decides between the agro and silvo branches.
	        	boolean agro=CBData.preds.getColValue("desc", CBData.preds.findLocal(getColValue("n_local", row))).equals("01");
	        	boolean silvo=CBData.preds.getColValue("desc", CBData.preds.findLocal(getColValue("n_local", row))).equals("02");
	        	// códigos de despesa permitidos conforme o tipo de promotor, o tipo de local e a área
	        	Vector<String> v = new Vector<String>();
	        	// Example: promoter "02", local desc "01" and locarea "02" give codes 33, 35 and
	        	// 60. A locarea with no matching branch leaves v empty, so the combo has no
	        	// choices.
	        	if (prod && agro){
	        		if (iti.equals("01")){
						v.add("44");v.add("45");v.add("49");	    							    						 
					}else
					if (iti.equals("02")){
						v.add("33");v.add("35");v.add("60");	
					}else
					if (iti.equals("03")){
						v.add("01");v.add("13");v.add("25");v.add("45");v.add("76");v.add("38");v.add("60");
					}else
		        	if (iti.equals("04")){
		        		v.add("02");v.add("13");v.add("25");v.add("38");v.add("45");
					v.add("67");v.add("76");v.add("60");v.add("63");v.add("65");
					}else
					if (iti.equals("05")){
		        		v.add("12");v.add("22");v.add("31");v.add("36");v.add("67");v.add("60");v.add("63");
					}else
					if (iti.equals("06")){
		        		v.add("31");v.add("40");v.add("60");
					}else
					if (iti.equals("07")){
						v.add("29");v.add("32");v.add("67");v.add("60");
					}else
					if (iti.equals("08")){
						v.add("10");v.add("16");v.add("21");v.add("28");v.add("39");v.add("50");v.add("60");
					}else
					if (iti.equals("09")){
						v.add("43");v.add("67");v.add("76");v.add("60");
					}else
					if (iti.equals("10")){
		        		v.add("76");v.add("67");v.add("43");v.add("60");
					}else
					if (iti.equals("11")){
						v.add("76");v.add("39");v.add("67");v.add("50");v.add("60");
					}
	        	}
	        	else if (prod && silvo){
	        		if (iti.equals("02")) {
						v.add("01");v.add("03");v.add("15");v.add("47");v.add("61");
	        		}
					else if (iti.equals("03")) {
						v.add("01");v.add("03");v.add("15");v.add("47");v.add("61");
					}
	        		else if (iti.equals("04")) {
						v.add("01");v.add("03");v.add("15");v.add("47");v.add("52");v.add("61");v.add("62");v.add("64");
	        		}
	    			else if (iti.equals("05")) {
						v.add("01");v.add("03");v.add("15");v.add("47");v.add("52");v.add("61");v.add("66");
	    			}
					else if (iti.equals("06")) {
						v.add("01");v.add("03");v.add("15");v.add("40");v.add("52");v.add("61");
					}
					else if (iti.equals("07")) {
						v.add("01");v.add("03");v.add("15");v.add("40");v.add("52");v.add("61");
					}
					else if (iti.equals("08")) {
						v.add("01");v.add("03");v.add("15");v.add("21");v.add("40");v.add("52");v.add("61");
					}
					else if (iti.equals("09")) {
						v.add("01");v.add("03");v.add("15");v.add("40");v.add("52");v.add("61");
					}
	    			else if (iti.equals("10")) {
						v.add("01");v.add("15");v.add("61");v.add("69");v.add("70");v.add("71");v.add("72");v.add("73");v.add("74");v.add("75");
	    			}
	    			else if (iti.equals("11")) {
						v.add("01");v.add("15");v.add("61");v.add("69");v.add("70");v.add("71");v.add("72");v.add("73");v.add("74");v.add("75");
	    			}
	    			  
	        	}
	        	else if (baldio && agro){
	        		// These tests are separate ifs rather than else-ifs, but each compares the
	        		// same locarea, so at most one adds codes.
	        		if (iti.equals("02")){
	        			v.add("06");v.add("07");v.add("08");v.add("09");v.add("19");v.add("23");v.add("24");v.add("26");v.add("27");
						v.add("51");v.add("60");	
					}
					if (iti.equals("05")){
						v.add("12");v.add("20");v.add("21");v.add("34");v.add("60");
					}					
					if (iti.equals("07")){
						v.add("29");v.add("32");v.add("67");v.add("60");
					}
	        	}
	        	else if (baldio && silvo){
	        			if (iti.equals("02")){
							v.add("01");v.add("03");v.add("15");v.add("47");v.add("61");
						}if (iti.equals("03")){
							v.add("01");v.add("03");v.add("15");v.add("47");v.add("61");
						}
		        		if (iti.equals("05")){
							v.add("01");v.add("03");v.add("15");v.add("47");v.add("52");v.add("61"); v.add("66");
						}
		        		if (iti.equals("07")){
							v.add("01");v.add("03");v.add("15");v.add("40");v.add("52");v.add("61");
						}	        		
	        	}	        	
	        	
	        	// Each code becomes a one-column row holding column 1 of the matching entry in
	        	// CTabelas.inp, looked up by column 0.
	        	for (String s:v)	    				
					despesas.data_table.add(new String[]{CTabelas.inp.lookup(0, s, 1)});	        			
        }else
        	despesas.data_table = new Vector<String[]>();
         // (5) Inicializar comboBox
        despesas._populateComboBox( cboFiltered, despesa );
    }
    
    /**
     * Limits the parish choices to the row's municipality by filtering column 2 of FreguesiasF1.
     * With no municipality set, the combo is cleared instead.
     */
    void _filter_populate_freguesias(final SteppedComboBox cboFiltered, int row)
    {
        // (3) Se a quadrícula não estiver vazia, extrair valor existente
            String freguesia = getColValue("freguesia", row);
            String concelho = getColValue("concelho", row);

            // (4) Obter filtro como filtro para a tabela de freguesias
            if (concelho.length() == 0)
                CTabelas.FreguesiasF1.clear_combo();
            else
                CTabelas.FreguesiasF1.set_filter(2, concelho);

            // (5) Inicializar comboBox
            CTabelas.FreguesiasF1._populateComboBox( cboFiltered, freguesia);
    }

    /**
     * Rebuilds all 13 column models and the table handler. The iva flag decides whether the taxa
     * and inv_c columns are shown and get a handler. It must run after construction has set
     * started and PAG.
     */
    void updateUI(boolean iva)
    {
    	
        if( ! started )
            return;             // tabela iniciada?

        _iva = iva;
        
        cols = new CHTabColModel[13];                   // estrutura de descrição das colunas
        // Definir o modelo das colunas
        cols[0] = new CHTabColModel( "n_dossier", "<html>N.º<br>Dossier</html>", true, false, true, CFLib.VLD_INT );
        cols[1] = new CHTabColModel( "n_local", "<html>N.º<br>Local</html>", true, true, true, CFLib.VLD_INT );
        cols[2] = new CHTabColModel( "desp_d", "<html>Despesa</html>", true, true, true, null );
        // desp and unid carry no header and get no handler below; they hold codes next to the
        // description columns desp_d and unid_d.
        cols[3] = new CHTabColModel( "desp", null, true, true, false, null );
        cols[4] = new CHTabColModel( "desc", "Descrição despesa", true, true, true, null );
        cols[5] = new CHTabColModel( "unid", null, true, true, false, null );
        cols[6] = new CHTabColModel( "unid_d", "Unidade", true, true, true, null);
        cols[7] = new CHTabColModel( "quant", "<html>Quantidade</html>", true, true, true, CFLib.VLD_VALOR_0);
        cols[8] = new CHTabColModel( "val_unit", "<html>Valor<br>Unitário</html>", true, true, true, CFLib.VLD_VALOR_0);
        cols[9] = new CHTabColModel( "inv_s", "Investimento<br>proposto<br>(S/IVA)", true, false, true, CFLib.VLD_VALOR_0);
        cols[10] = new CHTabColModel( "taxa", "Taxa<br>IVA", true, true, iva, CFLib.VLD_INT );
        cols[11] = new CHTabColModel( "inv_c", "Investimento<br>proposto<br>(C/IVA)", true, false, iva, CFLib.VLD_VALOR_0);
        cols[12] = new CHTabColModel( "data", "Data<br>realização<br>(A/M)", true, true, true, CFLib.VLD_ANO_MES);


        init_handler( PAG.getJTable_predios() );       // criar handler da tabela
        // Column widths below are fractions that the handler applies to this scroll-pane width.
        handler.width = PAG.getJScrollPane_preds().getWidth();



        // Columns configuration
        handler.set_col_text( 0, .07, "C" );

        handler.set_col_comboF( 1, .07, this::_populate_n_local2, CTabelas.N_Local2, 1, 100 );

        handler.set_col_comboF( 2, .5, this::_populate_despesa, CTabelas.inpF1, 1, 500 );

        handler.set_col_text( 4, .25, "C" );

        handler.set_col_comboS( 6, .15, null, CTabelas.UniExp, 1, 150 );

        handler.set_col_text( 7, .10, "C" );
        handler.set_col_text( 8, .12, "C" );
        handler.set_col_text( 9, .15, "C" );
        if (iva) {
            handler.set_col_comboS( 10, .1, null, CTabelas.Iva, 1, 150 );
            handler.set_col_text( 11, .15, "C" );
        }
        handler.set_col_text( 12, .12, "C" );

        // Recomputes totals at once, because switching VAT mode changes which amount column is
        // summed.
        calcTotalInv();
    }
    
    /**
     * Clears the VAT rate and VAT-inclusive amount on every row; calcTotal will refill inv_c from
     * inv_s if VAT is off.
     */
    public void removeIVA(){     
    	for (int i=0;i!=dados.size();i++){	        	
    		setColValue("taxa", i, "");
    		setColValue("inv_c", i, "");
        }
    }


    /**
     * Called after a cell changes. It keeps code and description columns in step, recomputes
     * derived amounts, then always refreshes the totals, row numbering and display, in that order.
     */
    void on_update(String colname, int nRow, String v)
    {
        if (colname.equals("concelho_d"))
        {
            String concelho_d = CTabelas.Concelhos.lookup( 1, v, 0 );
            // Only a real change of municipality clears the parish, so re-selecting the same one
            // keeps it. The recursive call hits the empty "concelho" branch and then runs the
            // shared steps below.
            if (! concelho_d.equals(getColValue("concelho", nRow)))
            {
                setColValue("concelho", nRow, concelho_d);
                setColValue("freguesia_d", nRow, "");
                setColValue("freguesia", nRow, "");
                on_update("concelho", nRow, concelho_d);
            }
        }
        if (colname.equals("concelho"))
        {
        }

        if (colname.equals("freguesia_d"))
        {
            String freguesia = CTabelas.FreguesiasF1.lookup( 1, v, 0 );
            setColValue("freguesia", nRow, freguesia);
        }

        if (colname.equals("freguesia"))
        {
            String freguesia_d = CTabelas.Freguesias.lookup( 0, v, 1 );
            setColValue("freguesia_d", nRow, freguesia_d);
        }

        // Calcular preço total
        if (colname.equals("inv_s") || colname.equals("taxa"))
        	calcTotal();
        // Example: quant 3 and val_unit 12.5 give inv_s 37.5, rounded to 2 decimals. If either is
        // empty, inv_s is cleared. calcTotal then derives inv_c from the new inv_s.
        if (colname.equals("quant") || colname.equals("val_unit")){
    		if (!getColValue("quant", nRow).isEmpty() && !getColValue("val_unit", nRow).isEmpty()){
    			double totalsiva = _lib.round(_lib.to_double(getColValue("quant", nRow))*_lib.to_double(getColValue("val_unit", nRow)),2);
	            setColValue("inv_s", nRow,_lib.to_string(totalsiva));
    		}else
		            setColValue("inv_s", nRow,"");
    		calcTotal();
        }
        calcTotalInv();
        numerar(0);
        handler.j.repaint();
    }
    
    /**
     * Sums the row amounts (inv_c with VAT, inv_s without) into the operation total. When
     * CBData.mob exists, it also buckets them by year over mob's range, with index year minus
     * ano_i.
     */
    public void calcTotalInv(){
    	double tot = 0;	
    	int ano_i=0,ano_f=0;
    	double[] vals=null;
    	if (CBData.mob!=null){
    		ano_i = CBData.mob.getAnoI();
    		ano_f = CBData.mob.getAnoF();
    		vals = new double[ano_f-ano_i+1];
    	}
    	int currYear=0;
    	for (int i=0;i<dados.size();i++){ 
    		// The year is the text before the first "/" in data. An empty date counts as year 0,
    		// which falls outside the range, so the row adds only to the overall total.
    		currYear = (int)_lib.to_double(getColValue("data", i).length()>0 ? getColValue("data", i).split("/")[0] : "0");
    		if (vals!=null && currYear>=ano_i && currYear<=ano_f)
    				vals[currYear-ano_i]+=_lib.to_double(getColValue((_iva ? "inv_c" : "inv_s"), i));
    		tot+=_lib.to_double(getColValue((_iva ? "inv_c" : "inv_s"), i));
    	}
    	if (CBData.mob!=null)
	    	CBData.mob.setVals(vals);    	
    	CBData.operacao.setInv(tot);    	    		    	    	
    }
    
    /**
     * Fills inv_c for each non-empty row. Without VAT, or with an empty inv_s, it copies inv_s.
     */
    public void calcTotal(){
    	if (this.isEmpty())
    		return;
    	// calcula o total com ou sem iva
		for (int i=0;i<dados.size();i++){
			if (!isRowEmpty(i)){
				String val = getColValue("inv_s", i);        	
	        	if (val.equals(""))
	        		setColValue("inv_c", i,val);	        	
	        	else
	        	  if (!_iva){	        		 
	        		  setColValue("inv_c", i,val);
	        	  }
	        	  else{
		        	// com IVA activo aplica a taxa, descontando o pro-rata no regime "2"
		        	double rata=0,perc=0;
		        	if (getColValue("taxa", i).equals(""))
		        		perc=0;
		        	else
		        		perc = (double)Integer.parseInt (getColValue("taxa", i))/100;
		        	if (CBData.RegimeIva.getByName("regime_iva").v.equals("2"))
		        		rata = CBData.RegimeIva.getByName("pro_rata").valueAsDouble()/100;
		        	// Pro-rata only reduces the VAT part, and only under regime "2". Example:
		        	// inv_s 1000, taxa 23 and pro_rata 50 give 1000 × (1 + 0.23 × 0.5) = 1115.00.
		        	perc = _lib.to_double(val)  * (1+perc*(1-rata));
		        	setColValue("inv_c", i,_lib.to_string(_lib.round(perc,2)));
	        	  }
			}
        }
    }


    /**
     * Adds messages to err_list, or to a new group if none is passed, for an empty list, for
     * incomplete visible cells and for execution months outside the investment dates.
     */
    CHValid_Grp validar(CHValid_Grp err_list)
    {
        // Runs before any row is read, so the check sees the current grid state.
        handler.__garbage_stop_editing();

        if( err_list == null )
         err_list = new CHValid_Grp( this, "Classificação dos Investimentos" );

        if( isEmpty() )
            err_list.add_msg( new CHValid_Msg( "localInv", "Lista vazia") );

        for (int i=0 ; i < dados.size(); i++ )
        {
            // Campos incompletos?
            String mask = getMask(i);
            // The mask marks visible columns with 'R', so only those count as required.
            TabError e[] = isIncompletAll( i, mask );
            if( e != null )
                for( int ii=0; ii<e.length; ii++ )
                    err_list.add_msg( new CHValid_Msg( "incomplet",
                    	e[ii].msg("Linha %L incompleta: %T - %o"), e[ii].row,
                        e[ii].col ) );
            // The year/month value is widened to day 01 and day 30 of that month. A row is
            // rejected only when both days fall before the start or both fall after the end, so a
            // month that overlaps the range passes.
            String strdata = getColValue("data", i)+"/01";
            String strdataaux = getColValue("data", i)+"/30";
            String strdataini  = CBData.operacao.getByName("initInv").v;
            String strdataend  = CBData.operacao.getByName("endInv").v;
            if (strdata!=null && !strdata.isEmpty() && ((strdataini!=null && !strdataini.isEmpty()) && (strdataend!=null && !strdataend.isEmpty()))){
            	Date dt = CFType_Data.parse_date(strdata.replace("/", "-"));
            	Date dtaux = CFType_Data.parse_date(strdataaux.replace("/", "-")); 
            	Date dti = CFType_Data.parse_date(strdataini);
            	Date dte = CFType_Data.parse_date(strdataend);
            	if ((dt!=null && dti!=null && dte!=null) && ((dt.before(dti) && dtaux.before(dti)) || (dte.before(dt) && dte.before(dtaux))))
            		err_list.add_msg( new CHValid_Msg( "data","Linha "+(i+1)+": A data de realização (A/M) da operação não pode situar-se fora do intervalo definido para a realização do investimento com a “data de início do investimento” e “data de conclusão do investimento“"));
            }
        }
        return err_list;
    }

    /**
     * One character per column: 'R' if visible, '-' if hidden.
     */
    private String getMask(int nRow)
    {
        StringBuffer mask = new StringBuffer("");
        for (int i=0; i < cols.length; i++)
            mask.append(cols[i].visible ? 'R' : '-');
        return mask.toString();
    }

    /**
     * Stores one XML value in the row chosen by the last key-column value seen. A key value only
     * selects the row (idx_xml) and is not written. An unknown key sets idx_xml to -1, so the
     * values that follow are dropped until the next key.
     */
    public void xmlValue(String path, String tag, String v){
        // Read before the key lookup; for non-key tags it equals idx_xml, which the check at 426
        // validates.
        int i = idx_xml;
        
        // get col index

        int j = getColIndex(tag);
        if (j < 0)                                         // coluna não existe ?
            return;

        if (j == keyCol){                                   // procurar linha
            for (int k = 0; k < dados.size(); k++)
                if (v.equals(dados.elementAt(k)[keyCol]))
                {
                    idx_xml = k;
                    return;
                }
            idx_xml = -1;
        }
        if (idx_xml == -1)                // ignorar linha inválida
            return;

        if (!cols[j].xml_enabled)                           // coluna não utilizável em XML?
            return;
        // Conversão para testar não deixa ficar o ValorS vazio porque está a 0.
        if (v.equals("0") && cols[j].vld != null && cols[j].vld instanceof CFType_ValorS)
            v = "";

        // A per-row validator, when a CHTabQuadro handler has one, replaces the column validator
        // for normalizing the text.
        if ((handler instanceof CHTabQuadro) &&
            // row_vld[??] tem a função do dados[??][?????] para colunas especiais
               handler.row_vld[i] != null)
        {
            handler.row_vld[i].setString( v );
            v = handler.row_vld[i].getString();
        }
        else if (cols[j].vld != null)
        {
            cols[j].vld.setString( v );
            v = cols[j].vld.getString();
        }
        // With VAT off, saved taxa and inv_c are discarded; calcTotal later derives inv_c from
        // inv_s. Each stored value goes through on_update, so derived amounts and totals are
        // rebuilt during load.
        if (_iva){
        		System.out.println("Loaded "+v);
        		dados.elementAt(i)[j] = v;	        	
        		on_update(tag, i, v);
        }
        else {
        	if (tag.equals("taxa")){
        		System.out.println("Not Loaded "+v);
        	}
        	else if (tag.equals("inv_c")){
        		System.out.println("Not Loaded "+v);
        	}
        		else
	        {
	        	System.out.println("Loaded "+v);
	        	dados.elementAt(i)[j] = v;	        	
	        	on_update(tag, i, v);
	        }

        }
    }


}
