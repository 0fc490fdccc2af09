/*
 * Single remotable service interface that inherits the operations of fourteen parent interfaces,
 * so one reference to it reaches all of them together. It declares no methods of its own; methods
 * with the same signature inherited from several parents must have compatible return types or this
 * interface does not compile.
 */
package com.lansaza.communication.service;

import com.lansaza.communication.bqdx.service.Bqdx;
import com.lansaza.communication.dxbg.service.Dxbg;
import com.lansaza.communication.dxfhq.service.Dxfhq;
import com.lansaza.communication.dxhz.serivce.Dxhz;
import com.lansaza.communication.dxmp.service.Dxmp;
import com.lansaza.communication.dxqm.service.Dxqm;
import com.lansaza.communication.dxzy.service.Dxzy;
import com.lansaza.communication.login.service.Login;
import com.lansaza.communication.publicService.service.PublicService;
import com.lansaza.communication.skProduct.sevice.SkProduct;
import com.lansaza.communication.txl.service.Txl;
import com.lansaza.communication.txlNew.service.TxlNew;
import com.lansaza.communication.zdyd.service.Zdyd;
import com.lansaza.uni_contact.service.ContactsSync;

import org.osoa.sca.annotations.Remotable;

@Remotable
public interface Main extends Bqdx, Dxqm, Dxfhq, Dxbg, Dxzy, Dxhz,PublicService,Zdyd,TxlNew,Dxmp,Login,ContactsSync,SkProduct,Txl {



}
