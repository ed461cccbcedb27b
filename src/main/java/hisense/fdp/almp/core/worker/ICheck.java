/*
 * Exposes an item's data type, whether it is required, and its length as text.
 */
package hisense.fdp.almp.core.worker;

import hisense.fdp.almp.ProtocolConstants;

/**
 * 校验接口
 * 
 *
 */
public interface ICheck {
	
	ProtocolConstants.DataType getITEM_DATA_TYPE();
	
	ProtocolConstants.IsMust getITEM_IS_MUST();
	
	String getITEM_LENGTH();
	
}
