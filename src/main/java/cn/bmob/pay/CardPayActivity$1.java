package cn.bmob.pay;

import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * Card-type listener. On each selection it swaps in the matching amount list and sets the carrier
 * code, the exact card-number and password lengths, the hints and the input caps.
 */
final class CardPayActivity$1 implements OnItemSelectedListener {
	
	final CardPayActivity activity;
	private final Spinner cardTypeSpinner;
	private final Spinner amountSpinner;
	private final EditText cardNumberInput;
	private final EditText cardPwdInput;
	
    CardPayActivity$1(CardPayActivity activity1,Spinner cardTypeSpinner1,Spinner amountSpinner1,EditText cardNumberInput1,EditText cardPwdInput1)
    {
        this.activity = activity1;
        this.cardTypeSpinner = cardTypeSpinner1;
        this.amountSpinner = amountSpinner1;
        this.cardNumberInput = cardNumberInput1;
        this.cardPwdInput = cardPwdInput1;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int position,long arg3)
    {
        ArrayAdapter<String> spinnerAmount;
        // This reads the spinner's own position; it names the same item as the position argument
        // because this listener is attached to cardTypeSpinner.
        int card_type_id = cardTypeSpinner.getSelectedItemPosition();
    	amountSpinner.setPrompt("请选择充值金额");
    	// Cases must follow the cardTypeNames order. Every mobile card, national or provincial,
    	// sends carrier "SZX"; only Unicom and Telecom differ. In each case the length cap equals
    	// the stored length, so a full-length entry passes the equality check on pay.
    	switch (card_type_id) {
		case 0://移动话费充值卡
			spinnerAmount = new ArrayAdapter<String>(activity,
					android.R.layout.simple_spinner_item, activity.amountsMobile);
			spinnerAmount
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			amountSpinner.setAdapter(spinnerAmount);
			activity.carrierType = "SZX";
			cardNumberInput.setHint("输入卡号(17位)");
			activity.cardNumberLength = 17;
			// setFilters replaces existing filters, so each case sets its own cap. Text already
			// longer than a new, smaller cap is not trimmed.
			cardNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(17) });
			cardPwdInput.setHint("输入密码(18位)");
			activity.cardPwdLength = 18;
			cardPwdInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
			break;
		case 1://联通一卡充
			spinnerAmount = new ArrayAdapter<String>(activity,
					android.R.layout.simple_spinner_item, activity.amountsUnicom);
			spinnerAmount
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			amountSpinner.setAdapter(spinnerAmount);
			activity.carrierType = "UNICOM";
			cardNumberInput.setHint("输入卡号(15位)");
			activity.cardNumberLength = 15;
			cardNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
			cardPwdInput.setHint("输入密码(19位)");
			activity.cardPwdLength = 19;
			cardPwdInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(19) });
			break;
		case 2://电信全国通用卡
			spinnerAmount = new ArrayAdapter<String>(activity,
					android.R.layout.simple_spinner_item, activity.amountsTelecom);
			spinnerAmount
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			amountSpinner.setAdapter(spinnerAmount);
			activity.carrierType = "TELECOM";
			cardNumberInput.setHint("输入卡号(19位)");
			activity.cardNumberLength = 19;
			cardNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(19) });
			cardPwdInput.setHint("输入密码(18位)");
			activity.cardPwdLength = 18;
			cardPwdInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
			break;
		case 3://广东移动充值卡
			spinnerAmount = new ArrayAdapter<String>(activity,
					android.R.layout.simple_spinner_item, activity.amountsGuangdong);
			spinnerAmount
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			amountSpinner.setAdapter(spinnerAmount);
			activity.carrierType = "SZX";
			cardNumberInput.setHint("输入卡号(17位)");
			activity.cardNumberLength = 17;
			cardNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(17) });
			cardPwdInput.setHint("输入密码(18位)");
			activity.cardPwdLength = 18;
			cardPwdInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
			break;
		case 4://辽宁移动充值卡
			spinnerAmount = new ArrayAdapter<String>(activity,
					android.R.layout.simple_spinner_item, activity.amountsLiaoning);
			spinnerAmount
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			amountSpinner.setAdapter(spinnerAmount);
			activity.carrierType = "SZX";
			cardNumberInput.setHint("输入卡号(16位)");
			activity.cardNumberLength = 16;
			cardNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
			cardPwdInput.setHint("输入密码(21位)");
			activity.cardPwdLength = 21;
			cardPwdInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(21) });
			break;
		case 5://江苏移动充值卡
			spinnerAmount = new ArrayAdapter<String>(activity,
					android.R.layout.simple_spinner_item, activity.amountsJiangsu);
			spinnerAmount
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			amountSpinner.setAdapter(spinnerAmount);
			activity.carrierType = "SZX";
			cardNumberInput.setHint("输入卡号(16位)");
			activity.cardNumberLength = 16;
			cardNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
			cardPwdInput.setHint("输入密码(17位)");
			activity.cardPwdLength = 17;
			cardPwdInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(17) });
			break;
		case 6://浙江移动充值卡
			spinnerAmount = new ArrayAdapter<String>(activity,
					android.R.layout.simple_spinner_item, activity.amountsZhejiang);
			spinnerAmount
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			amountSpinner.setAdapter(spinnerAmount);
			activity.carrierType = "SZX";
			cardNumberInput.setHint("输入卡号(10位)");
			activity.cardNumberLength = 10;
			// Zhejiang cards are the shortest: a 10-digit number and an 8-digit password.
			cardNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
			cardPwdInput.setHint("输入密码(8位)");
			activity.cardPwdLength = 8;
			cardPwdInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(8) });
			break;
		case 7://福建移动充值卡
			spinnerAmount = new ArrayAdapter<String>(activity,
					android.R.layout.simple_spinner_item, activity.amountsFujian);
			spinnerAmount
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			amountSpinner.setAdapter(spinnerAmount);
			activity.carrierType = "SZX";
			cardNumberInput.setHint("输入卡号(16位)");
			activity.cardNumberLength = 16;
			cardNumberInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
			cardPwdInput.setHint("输入密码(17位)");
			activity.cardPwdLength = 17;
			cardPwdInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(17) });
			break;
		// The adapter holds eight names, so positions stay in 0..7. Any other position would leave
		// the previous type's settings in place.
		default:
			break;
    	}
    	//支持充值金额选择
 		amountSpinner.setOnItemSelectedListener(new OnItemSelectedListener(){

 			  @Override
     			  public void onItemSelected(AdapterView<?> adapterView, View view,
     	                    int position, long id) {
     				
     					  // This stores the label text, e.g. "50元". CardPayActivity$2 strips the 元
     					  // before parsing.
     					  activity.selectedAmount = amountSpinner.getSelectedItem().toString();
 		
     				  }
     					
 			  @Override
     			  public void onNothingSelected(AdapterView<?> adapterView) {
     			  
     			  }			
 		});
    }

    @Override
    public final void onNothingSelected(AdapterView<?> paramAdapterView)
    {
    }
}
